/*
 * Plain holder for one offline activity record: a date string plus seven integer measures. They
 * are set one by one through the setters or all at once through the full constructor, and printed
 * by toString. There is no logic or validation, so any int, including a negative one, and a null
 * date are stored unchanged.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：OffMotionModleInfo，离线活动实体类
 */

public class OffMotionModleInfo {
    /**
     * Fields are declared alphabetically, which differs from the constructor's parameter order, so
     * match arguments by name rather than by position here.
     */
    private int OffMotionCalorie;
    private String OffMotionDate;
    private int OffMotionDiscance;
    private int OffMotionDuration;
    private int OffMotionHeart;
    private int OffMotionStep;
    private int OffMotionType;
    private int OffMotionUiType;

    /**
     * Leaves every int at 0 and the date null until the setters run.
     */
    public OffMotionModleInfo() {

    }

    /**
     * Parameter order is Date, Duration, Type, UiType, Step, Calorie, Discance, Heart. Because
     * seven of them are int, swapping two still compiles: for example, a step count of 500 passed
     * in the Duration slot is stored as Duration=500 with no error.
     */
    public OffMotionModleInfo(String OffMotionDate, int OffMotionDuration, int OffMotionType, int OffMotionUiType, int OffMotionStep, int OffMotionCalorie, int OffMotionDiscance, int OffMotionHeart) {
        this.setOffMotionDate(OffMotionDate);
        this.setOffMotionDuration(OffMotionDuration);
        this.setOffMotionType(OffMotionType);
        this.setOffMotionUiType(OffMotionUiType);
        this.setOffMotionStep(OffMotionStep);
        this.setOffMotionCalorie(OffMotionCalorie);
        this.setOffMotionDiscance(OffMotionDiscance);
        this.setOffMotionHeart(OffMotionHeart);
    }

    public int getOffMotionCalorie() {
        return OffMotionCalorie;
    }

    public String getOffMotionDate() {
        return OffMotionDate;
    }

    public int getOffMotionDiscance() {
        return OffMotionDiscance;
    }

    public int getOffMotionDuration() {
        return OffMotionDuration;
    }

    public int getOffMotionHeart() {
        return OffMotionHeart;
    }

    public int getOffMotionStep() {
        return OffMotionStep;
    }

    public int getOffMotionType() {
        return OffMotionType;
    }

    public int getOffMotionUiType() {
        return OffMotionUiType;
    }

    public void setOffMotionCalorie(int OffMotionCalorie) {
        this.OffMotionCalorie = OffMotionCalorie;
    }

    public void setOffMotionDate(String OffMotionDate) {
        this.OffMotionDate = OffMotionDate;
    }

    public void setOffMotionDiscance(int OffMotionDiscance) {
        this.OffMotionDiscance = OffMotionDiscance;
    }

    public void setOffMotionDuration(int OffMotionDuration) {
        this.OffMotionDuration = OffMotionDuration;
    }

    public void setOffMotionHeart(int OffMotionHeart) {
        this.OffMotionHeart = OffMotionHeart;
    }

    public void setOffMotionStep(int OffMotionStep) {
        this.OffMotionStep = OffMotionStep;
    }

    public void setOffMotionType(int OffMotionType) {
        this.OffMotionType = OffMotionType;
    }

    public void setOffMotionUiType(int OffMotionUiType) {
        this.OffMotionUiType = OffMotionUiType;
    }

    @Override
    public String toString() {
        // Prints the fields in constructor order, so a log line can be read against the
        // constructor call.
        return "OffMotionModleInfo{" +
                "OffMotionDate='" + OffMotionDate + '\'' +
                ", OffMotionDuration=" + OffMotionDuration +
                ", OffMotionType=" + OffMotionType +
                ", OffMotionUiType=" + OffMotionUiType +
                ", OffMotionStep=" + OffMotionStep +
                ", OffMotionCalorie=" + OffMotionCalorie +
                ", OffMotionDiscance=" + OffMotionDiscance +
                ", OffMotionHeart=" + OffMotionHeart +
                '}';
    }
}
