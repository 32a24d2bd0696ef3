/*
 * Reads and writes little-endian unsigned 16- and 32-bit values in byte arrays, building every
 * 32-bit access from two 16-bit halves, low half first.
 */
package com.valbelia.bluetooth.utils.bytes;

/**
 * Little-endian reads and writes of unsigned values in byte arrays, as the watch files and
 * replies store them.
 */
public final class ByteReader
{
	private ByteReader()
	{
	}

	public static int readUnsignedShort(byte[] data, int offset)
	{
		// Low byte first: bytes 0x34 0x12 give 0x1234, and masking with 0xFF stops a negative byte
		// from spreading sign bits.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
	}

	public static int readUnsignedShort(byte[] data)
	{
		return readUnsignedShort(data, 0);
	}

	public static long readUnsignedInt(byte[] data, int offset)
	{
		// The 0xFFFFFFFFL mask widens without sign, so four 0xFF bytes give 4294967295 rather than
		// -1.
		return readInt(data, offset) & 0xFFFFFFFFL;
	}

	public static int readInt(byte[] data, int offset)
	{
		return readUnsignedShort(data, offset) | readUnsignedShort(data, offset + 2) << 16;
	}

	public static int readInt(byte[] data)
	{
		return readInt(data, 0);
	}

	public static void putUInt16(byte[] data, int offset, int value)
	{
		data[offset] = (byte) value;
		data[offset + 1] = (byte) (value >> 8);
	}

	public static void putUInt32(byte[] data, int offset, long value)
	{
		putUInt16(data, offset, (int) value);
		// Only bits 16 to 31 of value reach the second half, and higher bits are dropped.
		putUInt16(data, offset + 2, (int) (value >> 16));
	}

	public static void writeUInt32(byte[] data, long value)
	{
		putUInt32(data, 0, value);
	}

	public static void writeUnsignedInt(byte[] data, long value)
	{
		putUInt32(data, 0, value);
	}
}
