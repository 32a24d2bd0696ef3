/*
 * Holds sleep totals for a date string: sleepDeepTime, sleepLightTime and sleepStayupTime ints,
 * plus a list of SleepData entries. Each field is set once in the constructor and read only
 * through getters.
 */
package com.melrenia.zhbraceletsdk.bean;

import java.util.List;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：SleepInfo，睡眠数据实体类，时长单位为分钟
 */

public class SleepInfo {
    private String sleepDate;
    private int sleepDeepTime;
    private int sleepLightTime;
    private int sleepStayupTime;
    private List<SleepData> sleepData;

    public SleepInfo(String sleepDate, int sleepDeepTime, int sleepLightTime, int sleepStayupTime, List<SleepData> sleepData) {
        this.sleepDate = sleepDate;
        this.sleepDeepTime = sleepDeepTime;
        this.sleepLightTime = sleepLightTime;
        this.sleepStayupTime = sleepStayupTime;
        // The list is kept by reference, so changes made by its owner show through getSleepData.
        this.sleepData = sleepData;
    }

    public String getSleepDate() {
        return sleepDate;
    }

    public int getSleepDeepTime() {
        return sleepDeepTime;
    }

    public int getSleepLightTime() {
        return sleepLightTime;
    }

    public int getSleepStayupTime() {
        return sleepStayupTime;
    }

    public List<SleepData> getSleepData() {
        return sleepData;
    }
}
