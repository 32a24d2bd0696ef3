/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the watch's timed heart-rate measuring. */
package com.crrepa.ble.conn.callback;

public interface CRPDeviceTimingMeasureHeartRateCallback {
    void onTimingMeasure(int interval);
}
