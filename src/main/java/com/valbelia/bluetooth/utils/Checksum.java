package com.valbelia.bluetooth.utils;

import java.util.zip.CRC32;

/**
 * CRC-32 of watch face files and upload chunks, as a signed int.
 */
public class Checksum
{
	private final CRC32 crc = new CRC32();

	public Checksum()
	{
	}

	public Checksum(byte[] data, int offset, int length)
	{
		update(data, offset, length);
	}

	public void update(byte[] data, int offset, int length)
	{
		crc.update(data, offset, length);
	}

	public int getValue()
	{
		return (int) crc.getValue();
	}

	public int value()
	{
		return getValue();
	}
}
