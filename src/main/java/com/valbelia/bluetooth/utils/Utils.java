package com.valbelia.bluetooth.utils;

import android.content.Context;

/**
 * Small helpers of the SDK.
 */
public final class Utils
{
	private Utils()
	{
	}

	/**
	 * The throwable's class and message on one line, e.g. "IOException: disconnected".
	 */
	public static String describe(Throwable t)
	{
		if (t == null)
			return "null";
		String message = t.getMessage();
		return message == null ? t.getClass().getSimpleName() : t.getClass().getSimpleName() + ": " + message;
	}

	/**
	 * The id of the app's resource of that type and name, 0 when there is none.
	 */
	public static int getResourceId(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * The KCT device of a BLE scan as the SDK's scan parser sees its advertising record (a KCT LE
	 * or an MTK watch, ...); null without a device or when the record matches no kind.
	 */
	public static com.valbelia.bluetooth.bean.BluetoothLeDevice convBluetoothLeDeviceFrom(android.bluetooth.BluetoothDevice device, byte[] scanRecord)
	{
		if (device == null)
			return null;
		return ble.response.ScanFilters.parseDeviceFromRecord(device,
				scanRecord == null ? null : no.nordicsemi.android.support.v18.scanner.ScanRecords.parse(scanRecord));
	}
}
