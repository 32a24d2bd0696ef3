/*
 * Stores on/off flags for message reminder categories as booleans, one key per category, in the
 * file that SettingsStore also uses.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 各类消息提醒开关，保存在 SettingsStore 的同一文件里；来电开关由 BraceletService 的来电监听读取。
 */
public class NotificationSetting {
    private final SharedPreferences prefs;

    public NotificationSetting(Context context) {
        prefs = context.getSharedPreferences(SettingsStore.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences immediately and writes to disk in the background.
     * The "call" key written by set_call is the one SettingsStore.isCallRemindEnabled reads.
     */
    private void put(String key, boolean on) {
        prefs.edit().putBoolean(key, on).apply();
    }

    public void set_qq(boolean on) { put("qq", on); }
    public void set_wx(boolean on) { put("wx", on); }
    public void set_whatsapp(boolean on) { put("whatsapp", on); }
    public void set_facebook(boolean on) { put("facebook", on); }
    public void set_skype(boolean on) { put("skype", on); }
    public void set_linkedin(boolean on) { put("linkedin", on); }
    public void set_twitter(boolean on) { put("twitter", on); }
    public void set_viber(boolean on) { put("viber", on); }
    public void set_line(boolean on) { put("line", on); }
    public void set_call(boolean on) { put("call", on); }
    public void set_sms(boolean on) { put("sms", on); }
}
