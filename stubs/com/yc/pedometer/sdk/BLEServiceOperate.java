/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: the link to the watch of stub.watch.Watch; connect() always reaches it, told later on the main looper. */
package com.yc.pedometer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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
        tell(1, 0);
    }

    public void disConnect() {
        Watch.sent("ute disconnect");
        tell(2, 0);
    }

    void tell(int state, int status) {
        if (callback != null) {
            ICallback listener = callback;
            new Handler(Looper.getMainLooper()).post(() -> listener.onResult(state, status));
        }
    }
}
