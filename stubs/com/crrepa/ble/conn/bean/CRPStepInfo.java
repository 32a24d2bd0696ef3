/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: the day's steps. */
package com.crrepa.ble.conn.bean;

public class CRPStepInfo {
    private final int steps;

    public CRPStepInfo(int steps) {
        this.steps = steps;
    }

    public int getSteps() {
        return steps;
    }
}
