/*
 * Only delegates to getDeviceInfo on the given service and keeps no state.
 */
package com.melrenia.zhbraceletsdk.service;

/**
 * 手环通知状态有变化（0x0c）：重新读取手环信息，电量等经 onResponseDeviceInfo 回到 App。
 */
public class ServiceUpdater {
    public static void update(BraceletService service) {
        service.getDeviceInfo();
    }
}
