/* Stand-in for the yc pedometer SDK (UTE watches), which is not served: hears the link state (1 connected, 2 disconnected) and the battery read (3, its percentage as status). */
package com.yc.pedometer.sdk;

public interface ICallback {
    void onResult(int state, int status);
}
