/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the watch at one address; connect() always reaches it. */
package com.crrepa.ble;

import com.crrepa.ble.conn.CRPBleConnection;

import stub.watch.Watch;

public class CRPBleDevice {
    private final String macAddress;

    CRPBleDevice(String macAddress) {
        this.macAddress = macAddress;
    }

    public CRPBleConnection connect() {
        Watch.sent("crp connect", macAddress);
        return new CRPBleConnection();
    }
}
