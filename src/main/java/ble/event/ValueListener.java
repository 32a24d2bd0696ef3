/*
 * Listener given a device and its new int value when it changes.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

public interface ValueListener {

    void onValueChanged(BluetoothDevice device, int value);
}
