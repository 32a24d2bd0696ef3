/*
 * Notified with the Bluetooth device when a request on it starts.
 */
package vendor.ble.gatt.manager.callback;

import android.bluetooth.BluetoothDevice;

public interface RequestStartListener
{
	void onRequestStarted(BluetoothDevice device);
}
