package com.valbelia.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

/**
 * What the SDK tells about the watch: scan results, the connected device, connect state changes
 * (detail, state; 3 = connected) and the bytes the watch sends.
 */
public interface IConnectListener
{
	void onScanDevice(BluetoothLeDevice device);

	void onConnectDevice(BluetoothDevice device);

	void onConnectState(int statusDetail, int state);

	void onCommand_d2a(byte[] bytes);
}
