/*
 * Listener given a device's progress as a total and a current count.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

public interface ProgressListener {

    void onProgressChanged(BluetoothDevice device, int total,int current);
}
