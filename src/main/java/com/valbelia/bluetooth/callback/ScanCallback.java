package com.valbelia.bluetooth.callback;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;

import java.util.List;

/**
 * Watches found by a scan the caller started, already recognised as KCT devices.
 */
public interface ScanCallback
{
	void onScanResult(int callbackType, BluetoothLeDevice device);

	void onBatchScanResults(List<BluetoothLeDevice> devices);

	void onScanFailed(int errorCode);
}
