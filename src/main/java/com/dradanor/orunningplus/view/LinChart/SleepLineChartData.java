package com.dradanor.orunningplus.view.LinChart;

import java.util.List;

/**
 * One day of the sleep chart: its stretches (null for a day without data), the minutes of sleep
 * and the time of the night ("yyyy-MM-dd HH:mm:ss", null without data).
 */
public class SleepLineChartData {
    public final List<SleepData> sleepDataList;
    public final float sleepMinutes;
    public final String date;

    public SleepLineChartData(List<SleepData> sleepDataList, float sleepMinutes, String date) {
        this.sleepDataList = sleepDataList;
        this.sleepMinutes = sleepMinutes;
        this.date = date;
    }
}
