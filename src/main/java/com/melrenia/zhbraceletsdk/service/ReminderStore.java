/*
 * Keeps settings for three repeating reminders (drink, sit, medication) and one meeting reminder
 * as int and boolean keys in the shared settings file. Each repeating reminder has a start time,
 * end time, period and switch; the meeting reminder has a date, time and switch. Each getter reads
 * with a fixed default and each setter writes straight through, so nothing is cached and separate
 * instances see each other's writes. The stored values match the arguments of BleProtocol's
 * buildDrinkRemind, buildSitRemind, buildMedicalRemind and buildMeetingRemind.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 喝水、久坐、吃药、会议提醒的设置，保存在 SharedPreferences。周期以小时计。
 */
public class ReminderStore {
    /**
     * Opens SettingsStore.PREFS, the same file NotificationSetting and SettingsStore use, so key
     * names must stay unique across all three classes.
     */
    private final SharedPreferences prefs;

    public ReminderStore(Context context) {
        prefs = context.getSharedPreferences(SettingsStore.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException if a key holding a boolean is read through
     * getInt, so each key must keep a single type.
     */
    private int get(String key, int def) {
        return prefs.getInt(key, def);
    }

    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Every switch defaults to off until it is set.
     */
    private boolean isOn(String key) {
        return prefs.getBoolean(key, false);
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The defaults give an 08:00 to 22:00 window with a reminder every 1 hour; sit uses the same
     * defaults.
     */
    public int getDrinkStartHour() { return get("drink_start_hour", 8); }
    public void setDrinkStartHour(int v) { put("drink_start_hour", v); }
    public int getDrinkStartMin() { return get("drink_start_min", 0); }
    public void setDrinkStartMin(int v) { put("drink_start_min", v); }
    public int getDrinkEndHour() { return get("drink_end_hour", 22); }
    public void setDrinkEndHour(int v) { put("drink_end_hour", v); }
    public int getDrinkEndMin() { return get("drink_end_min", 0); }
    public void setDrinkEndMin(int v) { put("drink_end_min", v); }
    public int getDrinkPeriod() { return get("drink_period", 1); }
    public void setDrinkPeriod(int v) { put("drink_period", v); }
    public boolean getDrinkEnable() { return isOn("drink_enable"); }
    public void setDrinkEnable(boolean v) { put("drink_enable", v); }

    public int getSitStartHour() { return get("sit_start_hour", 8); }
    public void setSitStartHour(int v) { put("sit_start_hour", v); }
    public int getSitStartMin() { return get("sit_start_min", 0); }
    public void setSitStartMin(int v) { put("sit_start_min", v); }
    public int getSitEndHour() { return get("sit_end_hour", 22); }
    public void setSitEndHour(int v) { put("sit_end_hour", v); }
    public int getSitEndMin() { return get("sit_end_min", 0); }
    public void setSitEndMin(int v) { put("sit_end_min", v); }
    public int getSitPeriod() { return get("sit_period", 1); }
    public void setSitPeriod(int v) { put("sit_period", v); }
    public boolean getSitEnable() { return isOn("sit_enable"); }
    public void setSitEnable(boolean v) { put("sit_enable", v); }

    /**
     * Medication uses the same window as drink and sit but defaults to every 4 hours.
     */
    public int getMedicalStartHour() { return get("medical_start_hour", 8); }
    public void setMedicalStartHour(int v) { put("medical_start_hour", v); }
    public int getMedicalStartMin() { return get("medical_start_min", 0); }
    public void setMedicalStartMin(int v) { put("medical_start_min", v); }
    public int getMedicalEndHour() { return get("medical_end_hour", 22); }
    public void setMedicalEndHour(int v) { put("medical_end_hour", v); }
    public int getMedicalEndMin() { return get("medical_end_min", 0); }
    public void setMedicalEndMin(int v) { put("medical_end_min", v); }
    public int getMedicalPeriod() { return get("medical_period", 4); }
    public void setMedicalPeriod(int v) { put("medical_period", v); }
    public boolean getMedicalEnable() { return isOn("medical_enable"); }
    public void setMedicalEnable(boolean v) { put("medical_enable", v); }

    /**
     * The year defaults to 0, month and day to 1, and the time to 09:00. Values are stored as
     * given, with no range checks.
     */
    public int getMeetingYear() { return get("meeting_year", 0); }
    public void setMeetingYear(int v) { put("meeting_year", v); }
    public int getMeetingMonth() { return get("meeting_month", 1); }
    public void setMeetingMonth(int v) { put("meeting_month", v); }
    public int getMeetingDay() { return get("meeting_day", 1); }
    public void setMeetingDay(int v) { put("meeting_day", v); }
    public int getMeetingHour() { return get("meeting_hour", 9); }
    public void setMeetingHour(int v) { put("meeting_hour", v); }
    public int getMeetingMin() { return get("meeting_min", 0); }
    public void setMeetingMin(int v) { put("meeting_min", v); }
    public boolean getMeetingEnable() { return isOn("meeting_enable"); }
    public void setMeetingEnable(boolean v) { put("meeting_enable", v); }
}
