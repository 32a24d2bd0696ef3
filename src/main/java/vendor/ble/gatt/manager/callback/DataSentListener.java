/*
 * Receives the Bluetooth device and the data packet that was sent to it.
 */
package vendor.ble.gatt.manager.callback;

import android.bluetooth.BluetoothDevice;

import com.obvelio.android.ble.data.DataPacket;

public interface DataSentListener
{
	void onDataSent(BluetoothDevice device, DataPacket data);
}
