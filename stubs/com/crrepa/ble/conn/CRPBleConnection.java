/*
 * Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the link to the watch of
 * stub.watch.Watch, connected once a state listener is set. Every answer comes later, on the main
 * looper. Queries answer from its data file: the day's "step" records, the "sleep" records (each
 * starts a segment in its mode, 0 awake, 1 light, 2 deep, that lasts until the next one), each
 * "heart" record with its time, "alarm" lines, and the settings battery (100 when absent), sedentary (on/off),
 * timingHeartRate (minutes) and layout (width height thumbWidth thumbHeight compression, 240 240
 * 120 120 0 when absent). What the app sends is recorded ("crp ..."). A watch-face picture is sent as PNG in steps of 4 KiB and recorded
 * ("crp watchFaceBackground <width>x<height> <thumbnail> <compression> <bytes>"); without a picture
 * the listener gets onError(ERROR_NO_PICTURE). A message (a phone notification, call or SMS) is recorded with its
 * type ("crp message <type> <text>"); the first commit names no CRP message call, so sendMessage(text, type) is the
 * plainest one, its type the app's own (BleDialSender.showNotification).
 */
package com.crrepa.ble.conn;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.bean.CRPHeartRateInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
import com.crrepa.ble.conn.bean.CRPSleepInfo;
import com.crrepa.ble.conn.bean.CRPStepInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceBackgroundInfo;
import com.crrepa.ble.conn.bean.CRPWatchFaceLayoutInfo;
import com.crrepa.ble.conn.callback.CRPDeviceAlarmClockCallback;
import com.crrepa.ble.conn.callback.CRPDeviceBatteryCallback;
import com.crrepa.ble.conn.callback.CRPDeviceDrinkWaterPeriodCallback;
import com.crrepa.ble.conn.callback.CRPDevicePeriodTimeCallback;
import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.crrepa.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.crrepa.ble.conn.callback.CRPDeviceWatchFaceLayoutCallback;
import com.crrepa.ble.conn.listener.CRPBleConnectionStateListener;
import com.crrepa.ble.conn.listener.CRPFileTransListener;
import com.crrepa.ble.conn.listener.CRPHeartRateChangeListener;
import com.crrepa.ble.conn.listener.CRPSleepChangeListener;
import com.crrepa.ble.conn.listener.CRPStepChangeListener;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stub.watch.Watch;

public class CRPBleConnection {
    private static final int ERROR_NO_PICTURE = 1;
    private CRPBleConnectionStateListener stateListener;
    private CRPStepChangeListener stepListener;
    private CRPSleepChangeListener sleepListener;
    private CRPHeartRateChangeListener heartRateListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        stateListener = listener;
        main.post(() -> listener.onConnectionStateChange(CRPBleConnectionStateListener.STATE_CONNECTED));
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
        stepListener = listener;
    }

    public void setSleepChangeListener(CRPSleepChangeListener listener) {
        sleepListener = listener;
    }

    public void setHeartRateChangeListener(CRPHeartRateChangeListener listener) {
        heartRateListener = listener;
    }

    public void close() {
        Watch.sent("crp close");
        if (stateListener != null) {
            main.post(() -> stateListener.onConnectionStateChange(CRPBleConnectionStateListener.STATE_DISCONNECTED));
        }
    }

    /** The stored sleep, one segment for each record but the last, which ends it. */
    public void syncSleep() {
        Watch.sent("crp syncSleep");
        List<String[]> records = Watch.records("sleep");
        List<CRPSleepInfo.Segment> segments = new ArrayList<>();
        for (int i = 0; i + 1 < records.size(); i++) {
            java.util.Date start = Watch.time(records.get(i)[0]);
            int minutes = (int) ((Watch.time(records.get(i + 1)[0]).getTime() - start.getTime()) / 60_000);
            segments.add(new CRPSleepInfo.Segment(start, Integer.parseInt(records.get(i)[1]), minutes));
        }
        if (sleepListener != null) {
            main.post(() -> sleepListener.onSleepChange(new CRPSleepInfo(segments)));
        }
    }

    /** The stored heart rates, each with its time. */
    public void queryHistoryHeartRate() {
        Watch.sent("crp queryHistoryHeartRate");
        List<CRPHeartRateInfo> rates = new ArrayList<>();
        for (String[] values : Watch.records("heart")) {
            rates.add(new CRPHeartRateInfo(Watch.time(values[0]), Integer.parseInt(values[1])));
        }
        if (heartRateListener != null) {
            main.post(() -> heartRateListener.onHistoryHeartRate(rates));
        }
    }

    /** Today's steps: the sum of today's "step" records. */
    public void syncStep() {
        Watch.sent("crp syncStep");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        int steps = 0;
        for (String[] values : Watch.records("step")) {
            if (values[0].startsWith(today)) {
                steps += Integer.parseInt(values[1]);
            }
        }
        if (stepListener != null) {
            int total = steps;
            main.post(() -> stepListener.onStepChange(new CRPStepInfo(total)));
        }
    }

    public void queryDeviceBattery(CRPDeviceBatteryCallback callback) {
        main.post(() -> callback.onDeviceBattery(Watch.settingInt("battery", 0, 100)));
    }

    /** "alarm HH:mm <seven 0/1, Monday first> on|off" lines; character i is bit i of repeatMode. */
    public void queryAllAlarmClock(CRPDeviceAlarmClockCallback callback) {
        List<CRPAlarmClockInfo> alarms = new ArrayList<>();
        for (String[] values : Watch.records("alarm")) {
            String[] time = values[0].split(":");
            int repeat = 0;
            for (int i = 0; i < values[1].length(); i++) {
                if (values[1].charAt(i) == '1') {
                    repeat |= 1 << i;
                }
            }
            alarms.add(new CRPAlarmClockInfo(Integer.parseInt(time[0]), Integer.parseInt(time[1]), repeat, Watch.on(values[2])));
        }
        main.post(() -> callback.onAlarmClock(alarms));
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        String[] sedentary = Watch.setting("sedentary");
        main.post(() -> callback.onSedentaryReminder(sedentary != null && Watch.on(sedentary[0])));
    }

    public void queryTimingMeasureHeartRate(CRPDeviceTimingMeasureHeartRateCallback callback) {
        main.post(() -> callback.onTimingMeasure(Watch.settingInt("timingHeartRate", 0, 0)));
    }

    public void queryDrinkWaterPeriod(CRPDeviceDrinkWaterPeriodCallback callback) {
        main.post(() -> callback.onDrinkWaterPeriod(new CRPDrinkWaterPeriodInfo()));
    }

    public void queryPeriodTime(int type, CRPDevicePeriodTimeCallback callback) {
        main.post(() -> callback.onPeriodTime(type, new CRPPeriodTimeInfo()));
    }

    public void queryWatchFaceLayout(CRPDeviceWatchFaceLayoutCallback callback) {
        main.post(() -> callback.onWatchFaceLayoutChange(new CRPWatchFaceLayoutInfo(Watch.settingInt("layout", 0, 240), Watch.settingInt("layout", 1, 240),
                Watch.settingInt("layout", 2, 120), Watch.settingInt("layout", 3, 120), Watch.settingInt("layout", 4, 0))));
    }

    public void sendMessage(String message, int type) {
        Watch.sent("crp message", type, message);
    }

    public void findDevice() {
        Watch.sent("crp findDevice");
    }

    public void sendAlarmClock(CRPAlarmClockInfo alarm) {
        Watch.sent("crp alarm", alarm.getHour() + ":" + alarm.getMinute(), alarm.getRepeatMode(), alarm.isEnable() ? "on" : "off");
    }

    public void sendSedentaryReminder(boolean open) {
        Watch.sent("crp sedentary", open ? "on" : "off");
    }

    public void sendWatchFaceBackground(CRPWatchFaceBackgroundInfo info, CRPFileTransListener listener) {
        Bitmap picture = info.getBitmap();
        if (picture == null) {
            listener.onError(ERROR_NO_PICTURE);
            return;
        }
        listener.onTransProgressStarting();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        if (info.getThumbnail() != null) {
            info.getThumbnail().compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        int total = png.size();
        for (int sent = Math.min(4096, total); sent < total; sent = Math.min(sent + 4096, total)) {
            listener.onTransProgressChanged(sent * 100 / total);
        }
        Bitmap thumbnail = info.getThumbnail();
        Watch.sent("crp watchFaceBackground", picture.getWidth() + "x" + picture.getHeight(),
                thumbnail == null ? "none" : thumbnail.getWidth() + "x" + thumbnail.getHeight(), info.getCompressionType(), total);
        listener.onTransProgressChanged(100);
        listener.onTransCompleted();
    }
}
