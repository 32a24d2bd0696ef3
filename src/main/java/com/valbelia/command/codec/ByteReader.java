/*
 * Writes integers big-endian, most significant byte first, into byte arrays at a given offset or
 * at offset 0.
 */
package com.valbelia.command.codec;

/**
 * Big-endian writes of unsigned fields into KCT BLE payloads, as PacketUtils writes its numbers.
 */
public final class ByteReader
{
	private ByteReader()
	{
	}

	private static void put(byte[] data, int offset, long value, int size)
	{
		for (int i = 0; i < size; i++)
			data[offset + i] = (byte) (value >> (8 * (size - 1 - i)));
	}

	public static void putUInt16(byte[] data, int value)
	{
		put(data, 0, value, 2);
	}

	public static void putUInt32(byte[] data, long value)
	{
		put(data, 0, value, 4);
	}

	public static void putUInt16At(byte[] data, int offset, int value)
	{
		put(data, offset, value, 2);
	}

	public static void putInt16At(byte[] data, int offset, int value)
	{
		// Shares put with the unsigned writer because a two's-complement value has the same low
		// bytes either way: -1 writes 0xFF 0xFF.
		put(data, offset, value, 2);
	}

	public static void putUInt24At(byte[] data, int offset, int value)
	{
		put(data, offset, value, 3);
	}

	public static void putUInt32At(byte[] data, int offset, long value)
	{
		put(data, offset, value, 4);
	}

	public static void putInt32At(byte[] data, int offset, int value)
	{
		put(data, offset, value, 4);
	}
}
