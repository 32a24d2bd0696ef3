/*
 * Holds one alarm as four ints: alarmId, an hour, a minute and alarmtData. Each has a getter and
 * setter that store and return the value unchanged, with no range check.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：AlarmInfo，闹钟实体类
 */

public class AlarmInfo {
    private int alarmId;
    private int alarmtHour;
    private int alarmtMin;
    private int alarmtData;

    /**
     * Leaves all four fields at 0 for filling through the setters.
     */
    public AlarmInfo() {
    }

    public AlarmInfo(int alarmId, int alarmtHour, int alarmtMin, int alarmtData) {
        this.alarmId = alarmId;
        this.alarmtHour = alarmtHour;
        this.alarmtMin = alarmtMin;
        this.alarmtData = alarmtData;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmtHour() {
        return alarmtHour;
    }

    public void setAlarmtHour(int alarmtHour) {
        this.alarmtHour = alarmtHour;
    }

    public int getAlarmtMin() {
        return alarmtMin;
    }

    public void setAlarmtMin(int alarmtMin) {
        this.alarmtMin = alarmtMin;
    }

    public int getAlarmtData() {
        return alarmtData;
    }

    public void setAlarmtData(int alarmtData) {
        this.alarmtData = alarmtData;
    }
}
