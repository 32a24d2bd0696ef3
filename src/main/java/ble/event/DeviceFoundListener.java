/*
 * Listener called with a Bluetooth device when it is found.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

public interface DeviceFoundListener {

    void onDeviceFound(BluetoothDevice device);
}
