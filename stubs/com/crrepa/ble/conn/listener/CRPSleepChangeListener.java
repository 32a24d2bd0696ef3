/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: hears the stored sleep. */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPSleepInfo;

public interface CRPSleepChangeListener {
    void onSleepChange(CRPSleepInfo info);
}
