/* Stand-in for the crrepa BLE SDK (CRP watches), which is not served: reports a file sent to the watch. */
package com.crrepa.ble.conn.listener;

public interface CRPFileTransListener {
    void onTransProgressStarting();

    void onTransProgressChanged(int progress);

    void onTransCompleted();

    void onError(int code);
}
