/* Stand-in for the htsmart wristband2 SDK: the battery as the watch reports it. */
package com.htsmart.wristband2.bean;

public class BatteryStatus {
    private final int percentage;
    private final int batteryCount;

    public BatteryStatus(int percentage, int batteryCount) {
        this.percentage = percentage;
        this.batteryCount = batteryCount;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getBatteryCount() {
        return batteryCount;
    }
}
