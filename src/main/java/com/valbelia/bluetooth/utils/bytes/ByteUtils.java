package com.valbelia.bluetooth.utils.bytes;

/**
 * Little-endian 24- and 32-bit fields of FunDo replies.
 */
public final class ByteUtils
{
	private ByteUtils()
	{
	}

	public static int readUInt24(byte[] data, int offset)
	{
		return ByteReader.readUnsignedShort(data, offset) | (data[offset + 2] & 0xFF) << 16;
	}

	/**
	 * Signed: the top bit of the third byte gives the sign.
	 */
	public static int readInt24(byte[] data, int offset)
	{
		return readUInt24(data, offset) << 8 >> 8;
	}

	/**
	 * The 24-bit value at the start of a reply.
	 */
	public static int readLeadingInt(byte[] data)
	{
		return readUInt24(data, 0);
	}

	public static int readInt32(byte[] data, int offset)
	{
		return ByteReader.readInt(data, offset);
	}

	public static long readUInt32(byte[] data, int offset)
	{
		return ByteReader.readUnsignedInt(data, offset);
	}
}
