package com.obvelio.android.ble.data;

/**
 * Bytes read from or written to a characteristic.
 */
public class DataPacket
{
	public final byte[] value;
	public final int length;

	public DataPacket(byte[] value)
	{
		this.value = value != null ? value : new byte[0];
		this.length = this.value.length;
	}
}
