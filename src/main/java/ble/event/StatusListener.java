/*
 * Listener given a device's new status as an int value.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

public interface StatusListener {

    void onStatusChanged(BluetoothDevice device, int value);
}
