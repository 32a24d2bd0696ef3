package no.nordicsemi.android.support.v18.scanner;

/**
 * Call-site helper for the Nordic scanner library (served): its ScanRecord.parseFromBytes is
 * package-private, and ble.response.ScanFilters turns a framework scan record into the library's.
 */
public final class ScanRecords
{
	private ScanRecords()
	{
	}

	public static ScanRecord parse(byte[] bytes)
	{
		return ScanRecord.parseFromBytes(bytes);
	}
}
