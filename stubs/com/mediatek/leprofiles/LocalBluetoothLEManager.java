/*
 * Stand-in for the MediaTek wearable SDK (2502/2503 watches), which is not served: the find-me
 * profile. findTargetDevice makes the connected watch of stub.watch.Watch alert at that level
 * (recorded as "mtk findMe <level>") and changes the find-me status.
 */
package com.mediatek.leprofiles;

import android.content.Context;

import com.mediatek.leprofiles.fmppxp.FmpServerAlerter;
import com.mediatek.wearable.WearableManager;

import stub.watch.Watch;

public class LocalBluetoothLEManager {
    private static final LocalBluetoothLEManager INSTANCE = new LocalBluetoothLEManager();

    public static LocalBluetoothLEManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int profiles) {
    }

    /** The watch of the stand-in never looks for the phone, so no alert reaches the alerter. */
    public void setCustomizedAlerter(FmpServerAlerter alerter) {
    }

    public void findTargetDevice(int level) {
        if (WearableManager.getInstance().getConnectState() == 3) {
            Watch.sent("mtk findMe", level);
            PxpFmStatusRegister.getInstance().setFindMeStatus(level);
        }
    }
}
