package com.dradanor.orunningplus.view.LinChart;

/**
 * One stretch of a night's sleep: its mode (0 awake, 1 light, 2 deep, others unknown) and its
 * length in minutes.
 */
public class SleepData {
    public final int sleepMode;
    public final int subTime;

    public SleepData(int sleepMode, int subTime) {
        this.sleepMode = sleepMode;
        this.subTime = subTime;
    }
}
