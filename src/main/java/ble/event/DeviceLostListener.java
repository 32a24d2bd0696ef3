/*
 * Listener called with a Bluetooth device when it is lost.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

public interface DeviceLostListener {

    void onDeviceLost(BluetoothDevice device);
}
