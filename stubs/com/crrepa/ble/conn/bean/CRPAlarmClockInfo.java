/*
 * Stand-in for the crrepa BLE SDK (CRP watches), which is not served: one alarm of the watch; bit i
 * of repeatMode (1 to 64) enables day i.
 */
package com.crrepa.ble.conn.bean;

public class CRPAlarmClockInfo {
    private final int hour;
    private final int minute;
    private final int repeatMode;
    private final boolean enable;

    public CRPAlarmClockInfo(int hour, int minute, int repeatMode, boolean enable) {
        this.hour = hour;
        this.minute = minute;
        this.repeatMode = repeatMode;
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public boolean isEnable() {
        return enable;
    }
}
