/*
 * Stand-in for the htsmart wristband2 SDK: one alarm of the watch. Bit i of repeat enables day i,
 * Monday first.
 */
package com.htsmart.wristband2.bean;

public class WristbandAlarm {
    private boolean enable;
    private int hour;
    private int minute;
    private int repeat;

    public static boolean isRepeatEnableIndex(int repeat, int index) {
        return (repeat & (1 << index)) != 0;
    }

    public static int setRepeatEnableIndex(int repeat, int index, boolean enable) {
        return enable ? repeat | (1 << index) : repeat & ~(1 << index);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    @Override
    public String toString() {
        return String.format("%02d:%02d", hour, minute) + " repeat " + repeat + (enable ? " on" : " off");
    }
}
