package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Drops the helper's link when Bluetooth is switched off; the target device is kept, so the next
 * connect resumes it.
 */
class BluetoothStateReceiver extends BroadcastReceiver
{
	private final BluetoothHelper helper;

	BluetoothStateReceiver(Context context, BluetoothHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF)
			helper.disconnect3(null, false);
	}
}
