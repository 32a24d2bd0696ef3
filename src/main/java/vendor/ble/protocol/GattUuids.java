package vendor.ble.protocol;

import android.os.ParcelUuid;

/**
 * The GATT layout of the KCT LE watches, as 16-bit UUIDs on the Bluetooth base UUID: a watch
 * offers one of the services, and in it a pair of characteristics, one that notifies
 * (characteristicUuidN) and one that is written (characteristicHandleN).
 */
public final class GattUuids
{
	public static final ParcelUuid serviceUuid1 = uuid("fea0");
	public static final ParcelUuid serviceUuid2 = uuid("2503");
	public static final ParcelUuid serviceUuid3 = uuid("baa0");
	public static final ParcelUuid serviceUuid4 = uuid("0156");

	public static final ParcelUuid characteristicUuid1 = uuid("fea1");
	public static final ParcelUuid characteristicHandle1 = uuid("fea2");
	public static final ParcelUuid characteristicUuid2 = uuid("2504");
	public static final ParcelUuid characteristicHandle2 = uuid("2505");
	public static final ParcelUuid characteristicUuid3 = uuid("baa1");
	public static final ParcelUuid characteristicHandle3 = uuid("baa2");

	private GattUuids()
	{
	}

	private static ParcelUuid uuid(String shortUuid)
	{
		return ParcelUuid.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
	}
}
