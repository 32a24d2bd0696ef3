/*
 * Holds a reminder window as a start hour and minute, an end hour and minute, a period and an
 * enable flag, each with a getter and setter. Values go in and out unchanged: nothing checks
 * ranges or that the end follows the start.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：SitInfo，久坐提醒实体类
 */

public class SitInfo {
    private int sitStartHour;
    private int sitStartMin;
    private int sitEndHour;
    private int sitEndMin;
    private int sitPeriod;
    private boolean sitEnable;

    /**
     * Leaves every time and the period at 0 and the flag false until the setters run.
     */
    public SitInfo() {
    }

    /**
     * Arguments are taken in field order: start hour, start minute, end hour, end minute, period,
     * then the flag.
     */
    public SitInfo(int sitStartHour, int sitStartMin, int sitEndHour, int sitEndMin, int sitPeriod, boolean sitEnable) {
        this.sitStartHour = sitStartHour;
        this.sitStartMin = sitStartMin;
        this.sitEndHour = sitEndHour;
        this.sitEndMin = sitEndMin;
        this.sitPeriod = sitPeriod;
        this.sitEnable = sitEnable;
    }

    public int getSitStartHour() {
        return sitStartHour;
    }

    public void setSitStartHour(int sitStartHour) {
        this.sitStartHour = sitStartHour;
    }

    public int getSitStartMin() {
        return sitStartMin;
    }

    public void setSitStartMin(int sitStartMin) {
        this.sitStartMin = sitStartMin;
    }

    public int getSitEndHour() {
        return sitEndHour;
    }

    public void setSitEndHour(int sitEndHour) {
        this.sitEndHour = sitEndHour;
    }

    public int getSitEndMin() {
        return sitEndMin;
    }

    public void setSitEndMin(int sitEndMin) {
        this.sitEndMin = sitEndMin;
    }

    public int getSitPeriod() {
        return sitPeriod;
    }

    public void setSitPeriod(int sitPeriod) {
        this.sitPeriod = sitPeriod;
    }

    public boolean getSitEnable() {
        return sitEnable;
    }

    public void setSitEnable(boolean sitEnable) {
        this.sitEnable = sitEnable;
    }
}
