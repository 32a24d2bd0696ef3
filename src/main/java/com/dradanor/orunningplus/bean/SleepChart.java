package com.dradanor.orunningplus.bean;

/**
 * One segment of the sleep bar: its length in minutes and its colour.
 */
public class SleepChart {
    private final float time;
    private final int color;

    public SleepChart(float time, int color) {
        this.time = time;
        this.color = color;
    }

    public float getTime() {
        return time;
    }

    public int getColor() {
        return color;
    }
}
