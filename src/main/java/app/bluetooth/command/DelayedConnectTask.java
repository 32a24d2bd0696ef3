package app.bluetooth.command;

import android.bluetooth.BluetoothDevice;

/**
 * Opens the GATT link to a bonded watch once the earlier link had time to close.
 */
public class DelayedConnectTask implements Runnable
{
	private final BleBluetooth bluetooth;
	private final BluetoothDevice device;

	public DelayedConnectTask(BleBluetooth bluetooth, BluetoothDevice device)
	{
		this.bluetooth = bluetooth;
		this.device = device;
	}

	@Override
	public void run()
	{
		bluetooth.bluetoothGatt = device.connectGatt(bluetooth.context, false, bluetooth.gattCallback, BluetoothDevice.TRANSPORT_LE);
	}
}
