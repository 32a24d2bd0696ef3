/*
 * Listener given the device and each data packet received from it.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

import com.obvelio.android.ble.data.DataPacket;

public interface DataReceivedListener {

    void onDataReceived(BluetoothDevice device, DataPacket data);
}
