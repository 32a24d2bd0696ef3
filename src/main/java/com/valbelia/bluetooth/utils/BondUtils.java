package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

/**
 * Pairing with a device and removing the pairing (through the hidden removeBond).
 */
public final class BondUtils
{
	private BondUtils()
	{
	}

	public static boolean createBond(BluetoothDevice device)
	{
		return device != null && device.createBond();
	}

	/**
	 * True when the device is unpaired afterwards; a null device counts as done.
	 */
	public static boolean unpair(BluetoothDevice device)
	{
		if (device == null || device.getBondState() == BluetoothDevice.BOND_NONE)
			return true;
		try
		{
			return (Boolean) BluetoothDevice.class.getMethod("removeBond").invoke(device);
		}
		catch (Exception e)
		{
			Log.w("BondUtils", "removeBond " + device + ": " + Utils.describe(e));
			return false;
		}
	}
}
