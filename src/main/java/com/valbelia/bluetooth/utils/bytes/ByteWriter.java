/*
 * Gives little-endian field access for payloads, mostly by handing off to the bytes ByteReader.
 * readInt and readUInt16 read the same unsigned two bytes, and readShort and readInt16 read them
 * signed.
 */
package com.valbelia.bluetooth.utils.bytes;

/**
 * Little-endian fields of FunDo payloads: the writers fill a request, the readers take a reply
 * apart. readInt and readShort read 16 bits.
 */
public final class ByteWriter
{
	private ByteWriter()
	{
	}

	public static void writeUInt8(byte[] data, int offset, int value)
	{
		// Only the low 8 bits of value are kept, so 256 writes 0.
		data[offset] = (byte) value;
	}

	public static void writeUInt16(byte[] data, int offset, int value)
	{
		ByteReader.putUInt16(data, offset, value);
	}

	public static void writeUInt32(byte[] data, int offset, long value)
	{
		ByteReader.putUInt32(data, offset, value);
	}

	public static short readUInt8(byte[] data, int offset)
	{
		// Masked to 0..255 before the cast, so byte 0xFF reads as 255, not -1.
		return (short) (data[offset] & 0xFF);
	}

	public static int readUInt16(byte[] data, int offset)
	{
		return ByteReader.readUnsignedShort(data, offset);
	}

	public static int readInt16(byte[] data, int offset)
	{
		// The cast to short sign-extends bit 15: bytes 0xFF 0xFF give -1 here, where readUInt16
		// gives 65535.
		return (short) ByteReader.readUnsignedShort(data, offset);
	}

	public static int readShort(byte[] data, int offset)
	{
		return readInt16(data, offset);
	}

	public static int readInt(byte[] data, int offset)
	{
		return ByteReader.readUnsignedShort(data, offset);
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
