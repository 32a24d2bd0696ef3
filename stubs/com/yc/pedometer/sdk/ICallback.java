/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: hears the link state (1 connected, 2 disconnected). */
package com.yc.pedometer.sdk;

public interface ICallback {
    void onResult(int state, int status);
}
