/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: hears the battery percentage. */
package com.crrepa.ble.conn.callback;

public interface CRPDeviceBatteryCallback {
    void onDeviceBattery(int battery);
}
