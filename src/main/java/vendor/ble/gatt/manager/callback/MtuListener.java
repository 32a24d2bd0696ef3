/*
 * Receives a Bluetooth device and the MTU value reported for its link.
 */
package vendor.ble.gatt.manager.callback;

import android.bluetooth.BluetoothDevice;

public interface MtuListener
{
	void onMtuChanged(BluetoothDevice device, int mtu);
}
