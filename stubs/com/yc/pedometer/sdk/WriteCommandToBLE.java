/*
 * Stand-in for the yc pedometer SDK (UTE watches), which is not served: commands to the watch of
 * stub.watch.Watch, recorded ("ute ..."). The syncs hand its records to DataProcessing's listeners:
 * the sum of today's "step" records, each "heart" and each "pressure" record.
 */
package com.yc.pedometer.sdk;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stub.watch.Watch;

public class WriteCommandToBLE {
    private static WriteCommandToBLE instance;
    private final Context context;

    private WriteCommandToBLE(Context context) {
        this.context = context;
    }

    public static synchronized WriteCommandToBLE getInstance(Context context) {
        if (instance == null) {
            instance = new WriteCommandToBLE(context);
        }
        return instance;
    }

    private DataProcessing data() {
        return DataProcessing.getInstance(context);
    }

    public void syncBLETime() {
        Watch.sent("ute time");
    }

    public void findBand() {
        Watch.sent("ute findBand");
    }

    public void syncAllStepData() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int steps = 0;
        for (String[] values : Watch.records("step")) {
            if (values[0].startsWith(today)) {
                steps += Integer.parseInt(values[1]);
            }
        }
        if (data().stepListener != null) {
            data().stepListener.onStepChange(steps);
        }
    }

    public void syncAllRateData() {
        for (String[] values : Watch.records("heart")) {
            if (data().rateListener != null) {
                data().rateListener.onRateChange(Integer.parseInt(values[1]), 0);
            }
        }
    }

    public void syncAllBloodPressureData() {
        for (String[] values : Watch.records("pressure")) {
            if (data().bloodPressureListener != null) {
                data().bloodPressureListener.onBloodPressureChange(Integer.parseInt(values[1]), Integer.parseInt(values[2]), 0);
            }
        }
    }
}
