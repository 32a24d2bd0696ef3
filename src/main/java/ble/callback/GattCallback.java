/*
 * Callback interface for a device's connection, disconnection, bonding result, transfer progress
 * as total and current counts, and RSSI readings paired with a status.
 */
package ble.callback;

import android.bluetooth.BluetoothDevice;

public interface GattCallback {

    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);

    void onBondFailed(BluetoothDevice device);

    void onBonded(BluetoothDevice device);

    void onProgress(BluetoothDevice device, int total, int progress);

    void onRssiUpdate(BluetoothDevice device, int rssi, int status);
}
