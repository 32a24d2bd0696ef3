package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothGatt;

/**
 * What a connection does with the watch's services: checks that they are the ones it needs,
 * sets the link up once they are, and forgets them when they become invalid.
 */
public abstract class GattInitializer
{
	public abstract boolean checkServices(BluetoothGatt gatt);

	public abstract void initialize();

	public abstract void onReset();
}
