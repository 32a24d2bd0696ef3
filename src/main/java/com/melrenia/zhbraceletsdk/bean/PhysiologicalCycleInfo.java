/*
 * Holds a cycle setting: menstrualLength and cycleLength ints, a startTime string and an on/off
 * switch, set once and read only through getters. startTime is never parsed here, so its format
 * rests with whoever builds the object.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：PhysiologicalCycleInfo，生理周期实体类，开始日期格式 yyyy-MM-dd
 */

public class PhysiologicalCycleInfo {
    private int menstrualLength;
    private int cycleLength;
    private String startTime;
    private boolean cycleSwitch;

    public PhysiologicalCycleInfo(int menstrualLength, int cycleLength, String startTime, boolean cycleSwitch) {
        this.menstrualLength = menstrualLength;
        this.cycleLength = cycleLength;
        this.startTime = startTime;
        this.cycleSwitch = cycleSwitch;
    }

    public int getMenstrualLength() {
        return menstrualLength;
    }

    public int getCycleLength() {
        return cycleLength;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean getCycleSwitch() {
        return cycleSwitch;
    }
}
