/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: hears a blood-pressure reading. */
package com.yc.pedometer.sdk;

public interface BloodPressureChangeListener {
    void onBloodPressureChange(int highPressure, int lowPressure, int status);
}
