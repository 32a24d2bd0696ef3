/*
 * Callback interface for a Bluetooth device's connection attempts, disconnect starts and failed
 * connections.
 */
package ble.callback;

import android.bluetooth.BluetoothDevice;

public interface DeviceCallback {

    void onConnecting(BluetoothDevice device);

    void onDisconnecting(BluetoothDevice device);

    void onConnectFailed(BluetoothDevice device);
}
