/*
 * Stand-in for the yc pedometer SDK (UTE watches), which is not served: commands to the watch of
 * stub.watch.Watch, recorded ("ute ..."). Every answer comes later, on the main looper. The syncs
 * hand its records to DataProcessing's listeners: the sum of today's "step" records; each "heart"
 * and each "pressure" record with its time; the "sleep" records as one sleep (each starts a
 * segment in its mode that lasts until the next one). The battery read answers "setting battery"
 * (default 100) through BLEServiceOperate's callback. A message (a phone notification, call or SMS) is recorded
 * with its type ("ute message <type> <text>"); the first commit names no UTE message call, so sendMessage(text,
 * type) is the plainest one, its type the app's own (UteDeviceManager.showNotification).
 */
package com.yc.pedometer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.watch.Watch;

public class WriteCommandToBLE {
    private static WriteCommandToBLE instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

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

    public void sendMessage(String message, int type) {
        Watch.sent("ute message", type, message);
    }

    public void sendToReadBLEBattery() {
        Watch.sent("ute battery");
        BLEServiceOperate.getInstance(context).tell(3, Watch.settingInt("battery", 0, 100));
    }

    public void syncAllStepData() {
        Watch.sent("ute syncStep");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        int steps = 0;
        for (String[] values : Watch.records("step")) {
            if (values[0].startsWith(today)) {
                steps += Integer.parseInt(values[1]);
            }
        }
        int total = steps;
        main.post(() -> {
            if (data().stepListener != null) {
                data().stepListener.onStepChange(total);
            }
        });
    }

    public void syncAllRateData() {
        Watch.sent("ute syncRate");
        for (String[] values : Watch.records("heart")) {
            main.post(() -> {
                if (data().historyListener != null) {
                    data().historyListener.onRateHistory(Watch.time(values[0]), Integer.parseInt(values[1]));
                }
            });
        }
    }

    public void syncAllBloodPressureData() {
        Watch.sent("ute syncBloodPressure");
        for (String[] values : Watch.records("pressure")) {
            main.post(() -> {
                if (data().historyListener != null) {
                    data().historyListener.onBloodPressureHistory(Watch.time(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
                }
            });
        }
    }

    public void syncAllSleepData() {
        Watch.sent("ute syncSleep");
        List<String[]> records = Watch.records("sleep");
        int count = Math.max(0, records.size() - 1);
        Date[] starts = new Date[count];
        int[] modes = new int[count];
        int[] minutes = new int[count];
        for (int i = 0; i < count; i++) {
            starts[i] = Watch.time(records.get(i)[0]);
            modes[i] = Integer.parseInt(records.get(i)[1]);
            minutes[i] = (int) ((Watch.time(records.get(i + 1)[0]).getTime() - starts[i].getTime()) / 60_000);
        }
        main.post(() -> {
            if (data().historyListener != null && count > 0) {
                data().historyListener.onSleepHistory(starts, modes, minutes);
            }
        });
    }
}
