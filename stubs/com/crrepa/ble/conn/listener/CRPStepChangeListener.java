/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: hears the day's step count. */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPStepInfo;

public interface CRPStepChangeListener {
    void onStepChange(CRPStepInfo info);
}
