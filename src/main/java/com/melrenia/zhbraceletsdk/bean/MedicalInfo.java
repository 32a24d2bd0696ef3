/*
 * Holds a reminder window as a start hour and minute, an end hour and minute, a period and an
 * enable flag, each with a getter and setter. Values go in and out unchanged: nothing checks
 * ranges or that the end follows the start.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：MedicalInfo，吃药提醒实体类
 */

public class MedicalInfo {
    private int medicalStartHour;
    private int medicalStartMin;
    private int medicalEndHour;
    private int medicalEndMin;
    private int medicalPeriod;
    private boolean medicalEnable;

    /**
     * Leaves every time and the period at 0 and the flag false until the setters run.
     */
    public MedicalInfo() {
    }

    /**
     * Arguments are taken in field order: start hour, start minute, end hour, end minute, period,
     * then the flag.
     */
    public MedicalInfo(int medicalStartHour, int medicalStartMin, int medicalEndHour, int medicalEndMin, int medicalPeriod, boolean medicalEnable) {
        this.medicalStartHour = medicalStartHour;
        this.medicalStartMin = medicalStartMin;
        this.medicalEndHour = medicalEndHour;
        this.medicalEndMin = medicalEndMin;
        this.medicalPeriod = medicalPeriod;
        this.medicalEnable = medicalEnable;
    }

    public int getMedicalStartHour() {
        return medicalStartHour;
    }

    public void setMedicalStartHour(int medicalStartHour) {
        this.medicalStartHour = medicalStartHour;
    }

    public int getMedicalStartMin() {
        return medicalStartMin;
    }

    public void setMedicalStartMin(int medicalStartMin) {
        this.medicalStartMin = medicalStartMin;
    }

    public int getMedicalEndHour() {
        return medicalEndHour;
    }

    public void setMedicalEndHour(int medicalEndHour) {
        this.medicalEndHour = medicalEndHour;
    }

    public int getMedicalEndMin() {
        return medicalEndMin;
    }

    public void setMedicalEndMin(int medicalEndMin) {
        this.medicalEndMin = medicalEndMin;
    }

    public int getMedicalPeriod() {
        return medicalPeriod;
    }

    public void setMedicalPeriod(int medicalPeriod) {
        this.medicalPeriod = medicalPeriod;
    }

    public boolean getMedicalEnable() {
        return medicalEnable;
    }

    public void setMedicalEnable(boolean medicalEnable) {
        this.medicalEnable = medicalEnable;
    }
}
