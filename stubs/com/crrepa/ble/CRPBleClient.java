/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: finds the watch of stub.watch.Watch by its address. */
package com.crrepa.ble;

import android.content.Context;

public class CRPBleClient {
    public static CRPBleClient create(Context context) {
        return new CRPBleClient();
    }

    public CRPBleDevice getBleDevice(String macAddress) {
        return new CRPBleDevice(macAddress);
    }
}
