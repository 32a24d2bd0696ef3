/* Stand-in for the htsmart wristband2 SDK: the watch's latest health readings, 0 where it has none. */
package com.htsmart.wristband2.bean;

public class HealthyDataResult {
    private final int heartRate;
    private final int oxygen;
    private final int systolicPressure;
    private final int diastolicPressure;
    private final float temperatureBody;

    public HealthyDataResult(int heartRate, int oxygen, int systolicPressure, int diastolicPressure, float temperatureBody) {
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.temperatureBody = temperatureBody;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public float getTemperatureBody() {
        return temperatureBody;
    }

    @Override
    public String toString() {
        return "heart " + heartRate + " oxygen " + oxygen + " pressure " + systolicPressure + "/" + diastolicPressure
                + " temperature " + temperatureBody;
    }
}
