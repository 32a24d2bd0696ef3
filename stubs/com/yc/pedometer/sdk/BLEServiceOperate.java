/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: the link to the watch of stub.watch.Watch; connect() always reaches it. */
package com.yc.pedometer.sdk;

import android.content.Context;

import stub.watch.Watch;

public class BLEServiceOperate {
    private static BLEServiceOperate instance;
    private ICallback callback;

    public static synchronized BLEServiceOperate getInstance(Context context) {
        if (instance == null) {
            instance = new BLEServiceOperate();
        }
        return instance;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void connect(String macAddress) {
        Watch.sent("ute connect", macAddress);
        if (callback != null) {
            callback.onResult(1, 0);
        }
    }

    public void disConnect() {
        Watch.sent("ute disconnect");
        if (callback != null) {
            callback.onResult(2, 0);
        }
    }
}
