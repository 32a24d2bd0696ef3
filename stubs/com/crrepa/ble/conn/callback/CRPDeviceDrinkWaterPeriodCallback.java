/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the watch's drink-water reminder. */
package com.crrepa.ble.conn.callback;

import com.crrepa.ble.conn.bean.CRPDrinkWaterPeriodInfo;

public interface CRPDeviceDrinkWaterPeriodCallback {
    void onDrinkWaterPeriod(CRPDrinkWaterPeriodInfo info);
}
