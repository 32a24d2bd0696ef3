/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: where the watch's readings are handed to the app. */
package com.yc.pedometer.sdk;

import android.content.Context;

public class DataProcessing {
    private static DataProcessing instance;
    RateChangeListener rateListener;
    BloodPressureChangeListener bloodPressureListener;
    StepChangeListener stepListener;
    HistoryDataListener historyListener;

    public static synchronized DataProcessing getInstance(Context context) {
        if (instance == null) {
            instance = new DataProcessing();
        }
        return instance;
    }

    public void setOnRateListener(RateChangeListener listener) {
        rateListener = listener;
    }

    public void setOnBloodPressureListener(BloodPressureChangeListener listener) {
        bloodPressureListener = listener;
    }

    public void setOnStepChangeListener(StepChangeListener listener) {
        stepListener = listener;
    }

    public void setOnHistoryDataListener(HistoryDataListener listener) {
        historyListener = listener;
    }
}
