/*
 * Reads and writes the bracelet switches, user profile, blood-pressure calibration, cycle settings
 * and device-reported status as typed SharedPreferences entries. Every getter reads the file
 * directly with a fixed default, and every setter writes through apply, so instances are cheap to
 * create and separate instances in one process see each other's writes; BleProtocol opens a new
 * one on each parseMotion call. ReminderStore and NotificationSetting open the same file through
 * PREFS.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 手环各接口用到的设置，保存在 SharedPreferences（与 NotificationSetting 同一文件）。
 */
public class SettingsStore {
    /**
     * This is package-private so the other stores in this package open the same file. Renaming it
     * would leave every saved value behind in the old file.
     */
    static final String PREFS = "zhbracelet_settings";
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    /**
     * Unset text keys come back as an empty string rather than null, so callers can split the
     * result without a null check.
     */
    private String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * The three put overloads share one key space. A key written as one type must always be read
     * as that type, or SharedPreferences throws ClassCastException.
     */
    private void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getBleMac() { return getString("ble_mac"); }
    public void setBleMac(String mac) { put("ble_mac", mac); }
    public String getAlarmJson() { return getString("alarm_json"); }
    public void setAlarmJson(String json) { put("alarm_json", json); }

    // 手环开关
    public boolean getTaiWan() { return getBoolean("tai_wan", false); }
    public void setTaiWan(boolean on) { put("tai_wan", on); }
    public boolean getZhuanWan() { return getBoolean("zhuan_wan", false); }
    public void setZhuanWan(boolean on) { put("zhuan_wan", on); }
    public boolean getPoHeart() { return getBoolean("po_heart", false); }
    public void setPoHeart(boolean on) { put("po_heart", on); }
    public boolean getNotDisturb() { return getBoolean("not_disturb", false); }
    public void setNotDisturb(boolean on) { put("not_disturb", on); }
    public boolean getWoHeart() { return getBoolean("wo_heart", false); }
    public void setWoHeart(boolean on) { put("wo_heart", on); }
    public boolean getTimeFormat() { return getBoolean("time_format", false); }
    public void setTimeFormat(boolean on) { put("time_format", on); }
    public boolean getUnit() { return getBoolean("unit", false); }
    public void setUnit(boolean on) { put("unit", on); }
    public boolean getWearType() { return getBoolean("wear_type", false); }
    /**
     * Takes a boxed Boolean, which is unboxed to pick put(String, boolean), so passing null throws
     * NullPointerException.
     */
    public void setWearType(Boolean wearType) { put("wear_type", wearType); }
    public boolean getPhoto() { return getBoolean("photo", false); }
    public void setPhoto(boolean on) { put("photo", on); }
    public boolean getPao() { return getBoolean("pao", false); }
    public int getLand() { return getInt("land", 0); }
    public int getWearValid() { return getInt("wear_valid", 0); }
    public int getTextMode() { return getInt("text_mode", 0); }
    /**
     * Defaults to 10000 steps; buildSportTarget sends the target as three bytes.
     */
    public int getSportTarget() { return getInt("sport_target", 10000); }
    public void setSportTarget(int target) { put("sport_target", target); }

    // 来电提醒开关由 NotificationSetting.set_call 写入
    public boolean isCallRemindEnabled() { return getBoolean("call", false); }

    // 手环回报的状态
    public void setUnitStatus(int status) { put("unit_status", status); }
    public void setMeasureStatus(int status) { put("measure_status", status); }
    public void setBleRemindStatus(int status) { put("ble_remind_status", status); }
    public void setPhoneRemindStatus(int status) { put("phone_remind_status", status); }
    public void setContinuousHeart(int status) { put("continuous_heart", status); }
    public void setCycleSupported(boolean supported) { put("cycle_supported", supported); }
    public void setDefaultHeartRate(int heartRate) { put("default_heart_rate", heartRate); }
    public void setMotionStep(int step) { put("motion_step", step); }

    // 用户资料与校准
    public int getUserHeight() { return getInt("user_height", 170); }
    /**
     * Height is in centimetres and weight in kilograms, as the BMI formula in BleProtocol
     * (weight*10000/height²) expects. Unset values fall back to 170 and 60.
     */
    public void setUserHeight(int height) { put("user_height", height); }
    public int getUserWeight() { return getInt("user_weight", 60); }
    public void setUserWeight(int weight) { put("user_weight", weight); }
    public int getUserAge() { return getInt("user_age", 25); }
    public void setUserAge(int age) { put("user_age", age); }
    /**
     * true means male, and that is the default.
     */
    public boolean getUserSex() { return getBoolean("user_sex", true); }
    public void setSex(boolean man) { put("user_sex", man); }
    /**
     * A value of 0 means not calibrated. estimatePressure takes the calibrated path only when both
     * HR and SBP are above 0.
     */
    public int getCalibrationHR() { return getInt("calibration_hr", 0); }
    public void setCalibrationHR(int hr) { put("calibration_hr", hr); }
    public int getCalibrationSBP() { return getInt("calibration_sbp", 0); }
    public void setCalibrationSBP(int sbp) { put("calibration_sbp", sbp); }
    public int getCalibrationDBP() { return getInt("calibration_dbp", 0); }
    public void setCalibrationDBP(int dbp) { put("calibration_dbp", dbp); }
    /**
     * The state is judged by SBP alone, so it can be true while the calibration HR is still 0.
     */
    public boolean getCalibrationState() { return getCalibrationSBP() > 0; }

    // 生理周期
    public int getMenstrualLength() { return getInt("menstrual_length", 5); }
    public void setMenstrualLength(int days) { put("menstrual_length", days); }
    /**
     * The default cycle is 28 days, and the four stage defaults below (5 + 4 + 10 + 9) add up to
     * the same 28.
     */
    public int getCycleLength() { return getInt("cycle_length", 28); }
    public void setCycleLength(int days) { put("cycle_length", days); }
    /**
     * Expected as year, month and day joined by '-', the form buildPhysiologicalCycle splits.
     */
    public String getCycleStartTime() { return getString("cycle_start_time"); }
    public void setCycleStartTime(String date) { put("cycle_start_time", date); }
    public boolean getCycleSwitch() { return getBoolean("cycle_switch", false); }
    public void setCycleSwitch(boolean on) { put("cycle_switch", on); }
    public int getPeriodDays() { return getInt("period_days", 5); }
    public void setPeriodDays(int days) { put("period_days", days); }
    public int getFirstSafeDays() { return getInt("first_safe_days", 4); }
    public void setFirstSafeDays(int days) { put("first_safe_days", days); }
    public int getOvulationDays() { return getInt("ovulation_days", 10); }
    public void setOvulationDays(int days) { put("ovulation_days", days); }
    public int getSecondSafeDays() { return getInt("second_safe_days", 9); }
    public void setSecondSafeDays(int days) { put("second_safe_days", days); }
}
