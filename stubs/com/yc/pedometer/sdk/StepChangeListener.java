/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: hears the day's step count. */
package com.yc.pedometer.sdk;

public interface StepChangeListener {
    void onStepChange(int steps);
}
