/*
 * Saves and reads one device address in the app-private preferences under a single key. Reading
 * before any write returns null.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Remembers the address of the device connected last.
 */
public final class DeviceUtils
{
	private static final String PREFS = "kct_sdk";
	private static final String KEY_LAST_DEVICE = "last_device";

	private DeviceUtils()
	{
	}

	/**
	 * A null device forgets it.
	 */
	public static void setLastDevice(Context context, BluetoothDevice device)
	{
		// Because apply writes asynchronously, this returns before the value is on disk, but a
		// later getLastDevice in this process already sees it.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY_LAST_DEVICE, device == null ? null : device.getAddress()).apply();
	}

	public static String getLastDevice(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_DEVICE, null);
	}
}
