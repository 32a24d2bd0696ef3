/*
 * Stand-in for the htsmart wristband2 SDK (FITCLOUD watches), which is not served: the SDK entry
 * that hands out the one WristbandManager, the watch of stub.watch.Watch.
 */
package com.htsmart.wristband2;

import android.content.Context;

public class WristbandApplication {
    private static WristbandManager manager;

    public static synchronized void init(Context context) {
        if (manager == null) {
            manager = new WristbandManager();
        }
    }

    /** The stand-in writes no log of its own, so the flag changes nothing. */
    public static void setDebugEnable(boolean enable) {
    }

    public static synchronized WristbandManager getWristbandManager() {
        return manager;
    }
}
