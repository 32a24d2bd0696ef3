/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: one stored heart rate and when it was measured. */
package com.crrepa.ble.conn.bean;

import java.util.Date;

public class CRPHeartRateInfo {
    private final Date time;
    private final int heartRate;

    public CRPHeartRateInfo(Date time, int heartRate) {
        this.time = time;
        this.heartRate = heartRate;
    }

    public Date getTime() {
        return time;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
