package com.valbelia.bluetooth.utils;

/**
 * Little-endian fields of watch face files: Writer for the header fields, ByteReader.writeLong for
 * 32-bit table entries, Int24 for the 3-byte block lengths.
 */
public final class ByteUtils
{
	private ByteUtils()
	{
	}

	public static final class Writer
	{
		private Writer()
		{
		}

		/**
		 * Writes the value into the first four bytes.
		 */
		public static void putInt(byte[] data, long value)
		{
			putIntAt(data, 0, value);
		}

		public static void putIntAt(byte[] data, int offset, long value)
		{
			ByteCodec.LITTLE_ENDIAN.putUInt32(data, offset, value);
		}

		public static void putShortAt(byte[] data, int offset, int value)
		{
			ByteCodec.LITTLE_ENDIAN.putUInt16(data, offset, value);
		}
	}

	public static final class ByteReader
	{
		private ByteReader()
		{
		}

		public static void writeLong(byte[] data, int offset, long value)
		{
			ByteCodec.LITTLE_ENDIAN.putUInt32(data, offset, value);
		}
	}

	public static final class Int24
	{
		private Int24()
		{
		}

		public static void write(byte[] data, int offset, int value)
		{
			data[offset] = (byte) value;
			data[offset + 1] = (byte) (value >> 8);
			data[offset + 2] = (byte) (value >> 16);
		}

		public static int read(byte[] data, int offset)
		{
			return com.valbelia.bluetooth.utils.bytes.ByteUtils.readUInt24(data, offset);
		}
	}
}
