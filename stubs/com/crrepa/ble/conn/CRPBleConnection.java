/*
 * Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the link to the watch of
 * stub.watch.Watch, connected as soon as a state listener is set. Queries answer from its data file:
 * the day's "step" records, "alarm" lines, and the settings battery, sedentary (on/off),
 * timingHeartRate (minutes) and layout (width height thumbWidth thumbHeight compression, 240 240
 * 120 120 0 when absent). What the app sends is recorded ("crp ..."). A watch-face picture is sent as PNG in steps of 4 KiB and recorded
 * ("crp watchFaceBackground <width>x<height> <thumbnail> <compression> <bytes>"); without a picture
 * the listener gets onError(ERROR_NO_PICTURE).
 */
package com.crrepa.ble.conn;

import android.graphics.Bitmap;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;
import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;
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

    public void setConnectionStateListener(CRPBleConnectionStateListener listener) {
        stateListener = listener;
        listener.onConnectionStateChange(CRPBleConnectionStateListener.STATE_CONNECTED);
    }

    public void setStepChangeListener(CRPStepChangeListener listener) {
        stepListener = listener;
    }

    public void close() {
        Watch.sent("crp close");
        if (stateListener != null) {
            stateListener.onConnectionStateChange(CRPBleConnectionStateListener.STATE_DISCONNECTED);
        }
    }

    /** Today's steps: the sum of today's "step" records. */
    public void syncStep() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
        int steps = 0;
        for (String[] values : Watch.records("step")) {
            if (values[0].startsWith(today)) {
                steps += Integer.parseInt(values[1]);
            }
        }
        if (stepListener != null) {
            stepListener.onStepChange(new CRPStepInfo(steps));
        }
    }

    public void queryDeviceBattery(CRPDeviceBatteryCallback callback) {
        callback.onDeviceBattery(Watch.settingInt("battery", 0, 0));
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
        callback.onAlarmClock(alarms);
    }

    public void querySedentaryReminder(CRPDeviceSedentaryReminderCallback callback) {
        String[] sedentary = Watch.setting("sedentary");
        callback.onSedentaryReminder(sedentary != null && Watch.on(sedentary[0]));
    }

    public void queryTimingMeasureHeartRate(CRPDeviceTimingMeasureHeartRateCallback callback) {
        callback.onTimingMeasure(Watch.settingInt("timingHeartRate", 0, 0));
    }

    public void queryDrinkWaterPeriod(CRPDeviceDrinkWaterPeriodCallback callback) {
        callback.onDrinkWaterPeriod(new CRPDrinkWaterPeriodInfo());
    }

    public void queryPeriodTime(int type, CRPDevicePeriodTimeCallback callback) {
        callback.onPeriodTime(type, new CRPPeriodTimeInfo());
    }

    public void queryWatchFaceLayout(CRPDeviceWatchFaceLayoutCallback callback) {
        callback.onWatchFaceLayoutChange(new CRPWatchFaceLayoutInfo(Watch.settingInt("layout", 0, 240), Watch.settingInt("layout", 1, 240),
                Watch.settingInt("layout", 2, 120), Watch.settingInt("layout", 3, 120), Watch.settingInt("layout", 4, 0)));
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
