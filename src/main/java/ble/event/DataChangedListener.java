/*
 * Listener given the device and the data packet when its data changes.
 */
package ble.event;

import android.bluetooth.BluetoothDevice;

import com.obvelio.android.ble.data.DataPacket;

public interface DataChangedListener {

    void onDataChanged(BluetoothDevice device, DataPacket data);
}
