package vendor.ble.gatt.manager;

import android.bluetooth.BluetoothGattCharacteristic;

import vendor.ble.gatt.manager.callback.DataSentListener;

/**
 * Writes bytes to a characteristic, or (enableNotifications) turns its notifications on;
 * sentListener gets the bytes once written.
 */
public class WriteRequest extends BaseRequest
{
	public final BluetoothGattCharacteristic characteristic;
	public final byte[] data;
	public final boolean enableNotifications;
	public DataSentListener sentListener;

	public WriteRequest(BluetoothGattCharacteristic characteristic, byte[] data, boolean enableNotifications)
	{
		this.characteristic = characteristic;
		this.data = data;
		this.enableNotifications = enableNotifications;
	}
}
