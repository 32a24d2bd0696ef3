/*
 * Lets a client in the same process reach this service: onBind returns a LocalBinder whose
 * getService yields the service object itself.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Intent;
import android.os.IBinder;

/**
 * 供 App 绑定的手环服务：BraceletService 的全部功能，加上同进程绑定用的 LocalBinder。
 */
public class ZhBraceletService extends BraceletService {
    /**
     * Created once, so each onBind returns the same binder.
     */
    private final LocalBinder localBinder = new LocalBinder();

    public class LocalBinder extends BraceletService.LocalBinder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }
}
