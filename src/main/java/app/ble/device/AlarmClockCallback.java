/*
 * Receives the watch's alarm list from the CRP SDK, turns each CRPAlarmClockInfo into a map with
 * the keys repeat, enable, hour, minute and type, and hands the whole list to
 * HealthDataSaver.saveAlarms. The repeat value becomes a seven-character string of 0s and 1s, one
 * character per bit from value 1 up to 64. The presenter field is only passed to
 * Objects.requireNonNull here.
 */
package app.ble.device;

import com.crrepa.ble.conn.bean.CRPAlarmClockInfo;
import com.crrepa.ble.conn.callback.CRPDeviceAlarmClockCallback;

import app.util.AppLog;
import app.support.StringFormat;
import s.u.c.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class AlarmClockCallback implements CRPDeviceAlarmClockCallback {
    public final BleDialSender presenter;

    @Override
    public final void onAlarmClock(List<CRPAlarmClockInfo> list) {
        BleDialSender bleDialSender = this.presenter;
        h.d(list, "it");
        Objects.requireNonNull(bleDialSender);
        // Built fresh on every callback, so saveAlarms receives only the alarms of this report; an
        // empty input list yields an empty list.
        ArrayList alarms = new ArrayList();
        for (CRPAlarmClockInfo info : list) {
            info.getRepeatMode();
            HashMap hashMap = new HashMap();
            int repeatMode = info.getRepeatMode();
            int[] days = {0, 0, 0, 0, 0, 0, 0};
            int steps = 0;
            // each weekday is one bit of the repeat mask, from 1 (index 0) up to 64 (index 6)
            while (repeatMode != 0) {
                // Peels off the largest remaining bit on each pass; for example 65 takes 64
                // (days[6]) and then 1 (days[0]), giving the string 1000001.
                if (repeatMode >= 64) {
                    repeatMode -= 64;
                    days[6] = 1;
                } else if (repeatMode >= 32) {
                    repeatMode -= 32;
                    days[5] = 1;
                } else if (repeatMode >= 16) {
                    repeatMode -= 16;
                    days[4] = 1;
                } else if (repeatMode >= 8) {
                    repeatMode -= 8;
                    days[3] = 1;
                } else if (repeatMode >= 4) {
                    repeatMode -= 4;
                    days[2] = 1;
                } else if (repeatMode >= 2) {
                    repeatMode -= 2;
                    days[1] = 1;
                } else if (repeatMode >= 1) {
                    repeatMode -= 1;
                    days[0] = 1;
                }
                // Caps the loop at eight passes: a mask far above 127, such as 1000, needs more
                // subtractions of 64 than that, and a negative mask matches no branch and never
                // reaches zero, so both end here with the remainder logged.
                if (++steps > 7) {
                    StringFormat.logValue("reRepeatMode: 解析错误    code  ", repeatMode, AppLog.logger);
                    break;
                }
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                sb.append(days[i]);
            }
            String repeat = sb.toString();
            h.d(repeat, "stringBuilder.toString()");
            hashMap.put("repeat", repeat);
            hashMap.put("enable", Boolean.valueOf(info.isEnable()));
            hashMap.put("hour", Integer.valueOf(info.getHour()));
            hashMap.put("minute", Integer.valueOf(info.getMinute()));
            // Every entry built here gets type 0.
            hashMap.put("type", 0);
            alarms.add(hashMap);
        }
        HealthDataSaver.saveAlarms(alarms);
    }

    public AlarmClockCallback(BleDialSender bleDialSender) {
        this.presenter = bleDialSender;
    }
}
