/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: hears the stored heart rates. */
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPHeartRateInfo;

import java.util.List;

public interface CRPHeartRateChangeListener {
    void onHistoryHeartRate(List<CRPHeartRateInfo> rates);
}
