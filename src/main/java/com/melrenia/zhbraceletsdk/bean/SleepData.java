/*
 * Pairs a sleep type with a start time. Both are kept as strings with no parsing or checks, and
 * toString prints both in quotes.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：SleepData，睡眠数据实体类
 */

public class SleepData {
    private String sleep_type;
    private String startTime;

    /**
     * Both fields stay null until the setters run.
     */
    public SleepData() {

    }

    public SleepData(String sleep_type, String startTime) {
        this.setSleep_type(sleep_type);
        this.setStartTime(startTime);
    }

    public String getSleep_type() {
        return sleep_type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setSleep_type(String sleep_type) {
        this.sleep_type = sleep_type;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example sleep_type='null'.
        return "SleepData{" +
                "sleep_type='" + sleep_type + '\'' +
                ", startTime='" + startTime + '\'' +
                '}';
    }
}
