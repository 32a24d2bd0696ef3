/*
 * Stores 2- or 4-byte integers into a caller's array at an offset. The byte order is fixed by
 * which of the two shared instances is used, and the nested helpers forward static calls to one of
 * them or to another reader.
 */
package com.valbelia.bluetooth.utils;

/**
 * Writing fields in a chosen byte order (BIG_ENDIAN, LITTLE_ENDIAN); ByteReader and ByteWriter
 * read and write little-endian fields.
 */
public final class ByteCodec
{
	public static final ByteCodec BIG_ENDIAN = new ByteCodec(true);
	public static final ByteCodec LITTLE_ENDIAN = new ByteCodec(false);

	private final boolean bigEndian;

	private ByteCodec(boolean bigEndian)
	{
		this.bigEndian = bigEndian;
	}

	/**
	 * Writes only the low size bytes of value; higher bits are dropped, and there is no bounds
	 * check. Example: value 0x1234, size 2 gives 34 12 in little-endian order, while big-endian
	 * mirrors the index and gives 12 34.
	 */
	private void put(byte[] data, int offset, long value, int size)
	{
		for (int i = 0; i < size; i++)
			data[offset + (bigEndian ? size - 1 - i : i)] = (byte) (value >> (8 * i));
	}

	public void putUInt16(byte[] data, int offset, int value)
	{
		put(data, offset, value, 2);
	}

	/**
	 * This is the same as putUInt16: for example, -1 is written as FF FF.
	 */
	public void putInt16(byte[] data, int offset, int value)
	{
		put(data, offset, value, 2);
	}

	public void putUInt32(byte[] data, int offset, long value)
	{
		put(data, offset, value, 4);
	}

	public static final class ByteReader
	{
		private ByteReader()
		{
		}

		public static int readInt(byte[] data, int offset)
		{
			return com.valbelia.bluetooth.utils.bytes.ByteReader.readInt(data, offset);
		}

		public static int readUnsignedShort(byte[] data, int offset)
		{
			return com.valbelia.bluetooth.utils.bytes.ByteReader.readUnsignedShort(data, offset);
		}
	}

	public static final class ByteWriter
	{
		private ByteWriter()
		{
		}

		public static void writeInt(byte[] data, int offset, int value)
		{
			LITTLE_ENDIAN.putUInt32(data, offset, value);
		}

		public static void writeShort(byte[] data, int offset, int value)
		{
			LITTLE_ENDIAN.putUInt16(data, offset, value);
		}
	}
}
