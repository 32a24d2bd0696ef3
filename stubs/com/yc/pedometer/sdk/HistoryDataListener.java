/*
 * Stand-in for the yc pedometer SDK (UTE watches), which is not served: hears the records a sync
 * reads from the watch's memory, each with the time the watch stored.
 */
package com.yc.pedometer.sdk;

import java.util.Date;

public interface HistoryDataListener {
    void onRateHistory(Date time, int rate);

    void onBloodPressureHistory(Date time, int highPressure, int lowPressure);

    /** One sleep: its segments in order, each from its start in a mode (0 awake, 1 light, 2 deep) for so many minutes. */
    void onSleepHistory(Date[] starts, int[] modes, int[] minutes);
}
