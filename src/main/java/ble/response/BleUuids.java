package ble.response;

import android.os.ParcelUuid;

import vendor.ble.protocol.GattUuids;

/**
 * Service UUIDs that the SDK's scan filters and device parser look for: the KCT LE watch
 * services (the GATT services of GattUuids), the MTK watch services, the standard heart rate,
 * running and cycling sensor services, and the Nordic DFU services of a watch in its boot loader.
 */
public final class BleUuids
{
	public static final ParcelUuid DEVICE_SERVICE_1 = GattUuids.serviceUuid1;
	public static final ParcelUuid DEVICE_SERVICE_2 = GattUuids.serviceUuid3;
	/**
	 * Advertised beside a device service by a watch that must be paired before its GATT link.
	 */
	public static final ParcelUuid PAIR_SERVICE = uuid("feb0");
	public static final ParcelUuid BAND_SERVICE = GattUuids.serviceUuid4;
	public static final ParcelUuid WATCH_SERVICE = GattUuids.serviceUuid2;
	public static final ParcelUuid WATCH_MAC_SERVICE = uuid("2502");
	public static final ParcelUuid SENSOR_SERVICE_1 = uuid("180d");
	public static final ParcelUuid SENSOR_SERVICE_2 = uuid("1814");
	public static final ParcelUuid SENSOR_SERVICE_3 = uuid("1816");
	public static final ParcelUuid DFU_SERVICE_1 = uuid("fe59");
	public static final ParcelUuid DFU_SERVICE_2 = ParcelUuid.fromString("00001530-1212-efde-1523-785feabcd123");
	public static final ParcelUuid DFU_SERVICE_3 = ParcelUuid.fromString("0000d0ff-3c17-d293-8e48-14fe2e4da212");

	private BleUuids()
	{
	}

	private static ParcelUuid uuid(String shortUuid)
	{
		return ParcelUuid.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
	}
}
