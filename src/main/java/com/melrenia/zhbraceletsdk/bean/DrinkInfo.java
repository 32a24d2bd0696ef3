/*
 * Holds a reminder window as a start hour and minute, an end hour and minute, a period and an
 * enable flag, each with a getter and setter. Values go in and out unchanged: nothing checks
 * ranges or that the end follows the start.
 */
package com.melrenia.zhbraceletsdk.bean;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.bean</p>
 * <p>类描述：DrinkInfo，喝水提醒实体类
 */

public class DrinkInfo {
    private int drinkStartHour;
    private int drinkStartMin;
    private int drinkEndHour;
    private int drinkEndMin;
    private int drinkPeriod;
    private boolean drinkEnable;

    /**
     * Leaves every time and the period at 0 and the flag false until the setters run.
     */
    public DrinkInfo() {
    }

    /**
     * Arguments are taken in field order: start hour, start minute, end hour, end minute, period,
     * then the flag.
     */
    public DrinkInfo(int drinkStartHour, int drinkStartMin, int drinkEndHour, int drinkEndMin, int drinkPeriod, boolean drinkEnable) {
        this.drinkStartHour = drinkStartHour;
        this.drinkStartMin = drinkStartMin;
        this.drinkEndHour = drinkEndHour;
        this.drinkEndMin = drinkEndMin;
        this.drinkPeriod = drinkPeriod;
        this.drinkEnable = drinkEnable;
    }

    public int getDrinkStartHour() {
        return drinkStartHour;
    }

    public void setDrinkStartHour(int drinkStartHour) {
        this.drinkStartHour = drinkStartHour;
    }

    public int getDrinkStartMin() {
        return drinkStartMin;
    }

    public void setDrinkStartMin(int drinkStartMin) {
        this.drinkStartMin = drinkStartMin;
    }

    public int getDrinkEndHour() {
        return drinkEndHour;
    }

    public void setDrinkEndHour(int drinkEndHour) {
        this.drinkEndHour = drinkEndHour;
    }

    public int getDrinkEndMin() {
        return drinkEndMin;
    }

    public void setDrinkEndMin(int drinkEndMin) {
        this.drinkEndMin = drinkEndMin;
    }

    public int getDrinkPeriod() {
        return drinkPeriod;
    }

    public void setDrinkPeriod(int drinkPeriod) {
        this.drinkPeriod = drinkPeriod;
    }

    public boolean getDrinkEnable() {
        return drinkEnable;
    }

    public void setDrinkEnable(boolean drinkEnable) {
        this.drinkEnable = drinkEnable;
    }
}
