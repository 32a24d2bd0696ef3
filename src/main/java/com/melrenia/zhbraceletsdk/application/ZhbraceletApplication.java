/*
 * Holds process-wide static references to the bracelet service, the scanner and the notification
 * settings, so any code can reach them through the static getters. onCreate builds the scanner and
 * the settings. The service reference is filled in and cleared by the connection callbacks or by
 * the two static setters. Until those run, each getter returns null.
 */
package com.melrenia.zhbraceletsdk.application;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.scan.ScanDevice;
import com.melrenia.zhbraceletsdk.service.NotificationSetting;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

/**
 * <p>包信息：com.melrenia.zhbraceletsdk.application</p>
 * <p>类描述：Application，存储Service实例
 */

public class ZhbraceletApplication extends Application{
    /**
     * Written from several paths (the connection callbacks, storeZhBraceletService and
     * setZhBraceletService), and the last write wins.
     */
    private static ZhBraceletService zhBraceletService;
    private static ScanDevice scanDevice;
    private static NotificationSetting notificationSetting;

    @Override
    public void onCreate() {
        super.onCreate();
        scanDevice = new ScanDevice();
        // Receives the Application itself as its context.
        notificationSetting = new NotificationSetting(this);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to ZhBraceletService.LocalBinder, so a binder of any other type
            // throws ClassCastException here.
            storeZhBraceletService(((ZhBraceletService.LocalBinder) service).getService());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing to null means callers of getZhBraceletService must check for null once the
            // service is gone.
            storeZhBraceletService(null);
        }
    };

    /**
     * 存储Service实例到内存中
     * @param service Service实例
     * @return 存储的Service实例
     */
    public static ZhBraceletService storeZhBraceletService(ZhBraceletService service) {
        // Works like setZhBraceletService but returns the stored instance, so the caller can use
        // it inline.
        zhBraceletService = service;
        return zhBraceletService;
    }

    public static NotificationSetting getNotificationSetting() {
        return notificationSetting;
    }

    public static ScanDevice getScanDevice() {
        return scanDevice;
    }

    /**
     * 获取Service实例
     */
    public static ZhBraceletService getZhBraceletService() {
        return zhBraceletService;
    }
    /**
     * 设置Service实例
     */
    public static void setZhBraceletService(ZhBraceletService zhBraceletService){

        ZhbraceletApplication.zhBraceletService = zhBraceletService;
    }

}
