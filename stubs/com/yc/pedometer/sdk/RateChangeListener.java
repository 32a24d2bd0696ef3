/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: hears a heart-rate reading. */
package com.yc.pedometer.sdk;

public interface RateChangeListener {
    void onRateChange(int rate, int status);
}
