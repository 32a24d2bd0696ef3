package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices this app paired itself: only those are unpaired again, so pairings the user made
 * stay. Kept in the preferences.
 */
public class BondWhitelist
{
	private static final String KEY = "bonded_by_app";

	private SharedPreferences preferences;

	public BondWhitelist(Context context)
	{
		preferences = context.getSharedPreferences("kct_sdk", Context.MODE_PRIVATE);
	}

	private Set<String> addresses()
	{
		return new HashSet<>(preferences.getStringSet(KEY, new HashSet<String>()));
	}

	public boolean contains(BluetoothDevice device)
	{
		return addresses().contains(device.getAddress());
	}

	/**
	 * Starts pairing and records the device.
	 */
	public boolean pair(BluetoothDevice device)
	{
		if (!BondUtils.createBond(device))
			return false;
		Set<String> addresses = addresses();
		addresses.add(device.getAddress());
		preferences.edit().putStringSet(KEY, addresses).apply();
		return true;
	}

	/**
	 * Unpairs a device this app paired; others are left alone (false).
	 */
	public boolean unpair(BluetoothDevice device)
	{
		Set<String> addresses = addresses();
		if (!addresses.remove(device.getAddress()))
			return false;
		if (!BondUtils.unpair(device))
			return false;
		preferences.edit().putStringSet(KEY, addresses).apply();
		return true;
	}

	public void release()
	{
		preferences = null;
	}
}
