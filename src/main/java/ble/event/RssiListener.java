/*
 * Listener given a device's new RSSI value as an int.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

public interface RssiListener {

    void onRssiChanged(BluetoothDevice device, int value);
}
