package com.valbelia.bluetooth.utils;

/**
 * Hex text of bytes for the logs, and the way back.
 */
public final class HexUtil
{
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private HexUtil()
	{
	}

	public static String toHex(byte[] data)
	{
		if (data == null)
			return "null";
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data)
			sb.append(DIGITS[(b >> 4) & 0xF]).append(DIGITS[b & 0xF]);
		return sb.toString();
	}

	/**
	 * Two hex digits a byte; an odd or non-hex text throws IllegalArgumentException.
	 */
	public static byte[] fromHex(String hex)
	{
		if (hex.length() % 2 != 0)
			throw new IllegalArgumentException("odd hex length: " + hex.length());
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
		{
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				throw new IllegalArgumentException("not hex: " + hex);
			data[i] = (byte) (high << 4 | low);
		}
		return data;
	}

	/**
	 * Index of the first occurrence of pattern in data, or -1.
	 */
	public static int indexOf(byte[] data, byte[] pattern)
	{
		if (data == null || pattern == null)
			return -1;
		outer:
		for (int i = 0; i + pattern.length <= data.length; i++)
		{
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
