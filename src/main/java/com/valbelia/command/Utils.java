package com.valbelia.command;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.util2.PacketUtils;

/**
 * Helpers of the command packs: joining parts, numbers in device form, the weekday repeat text of
 * alarms, and the user values the packs remember.
 */
public final class Utils
{
	private static final String PREFERENCES = "kct_command";

	private Utils()
	{
	}

	public static byte[] concat(byte[] first, byte[] second)
	{
		byte[] joined = new byte[first.length + second.length];
		System.arraycopy(first, 0, joined, 0, first.length);
		System.arraycopy(second, 0, joined, first.length, second.length);
		return joined;
	}

	/**
	 * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of data.
	 */
	public static int checksum(byte[] data)
	{
		int crc = 0xFFFF;
		for (byte b : data)
		{
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return crc & 0xFFFF;
	}

	public static byte[] toFourBytes(int value)
	{
		return PacketUtils.intToBytes(value);
	}

	public static byte[] toTwoBytes(int value)
	{
		return PacketUtils.shortToBytes(value);
	}

	/** Text as the KCT watches read it: UTF-16LE, as BluetoothHelper sends a notification (command 96). */
	public static byte[] encodeText(String text)
	{
		return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_16LE);
	}

	/**
	 * Unix seconds as the watch counts them: in local time.
	 */
	public static long toDeviceSeconds(long unixSeconds)
	{
		return unixSeconds + TimeZone.getDefault().getOffset(unixSeconds * 1000L) / 1000L;
	}

	/**
	 * The phone's UTC offset as [-]hour:minute, e.g. "8:0" or "-5:30".
	 */
	public static String getCurrentTimeZone()
	{
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return (minutes < 0 ? "-" : "") + Math.abs(minutes) / 60 + ":" + Math.abs(minutes) % 60;
	}

	/**
	 * The watch reports neither a firmware build number nor a weather code version to these
	 * packs; -1 tells the weather packs to decide by the data.
	 */
	public static long getFirmwareVersion()
	{
		return -1L;
	}

	public static int getWeatherVersion()
	{
		return -1;
	}

	public static int getAge(Date birthday)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birthday);
		return getAgeFromCalendar(calendar);
	}

	public static int getAgeFromCalendar(Calendar birthday)
	{
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
		if (now.get(Calendar.MONTH) < birthday.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birthday.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))
			age--;
		return Math.max(age, 0);
	}

	/**
	 * Weekday text, Monday first, one '1' or '0' per day ("1111100" = Monday to Friday), to a
	 * mask with bit 0 for Monday.
	 */
	public static long parseRepeatMask(String text)
	{
		long mask = 0;
		for (int i = 0; i < text.length() && i < 7; i++)
		{
			if (text.charAt(i) == '1')
				mask |= 1L << i;
		}
		return mask;
	}

	public static int parseAlarmRepeat(String text)
	{
		return (int) parseRepeatMask(text);
	}

	public static String formatAlarmRepeat(int mask)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++)
			sb.append((mask >> i & 1) != 0 ? '1' : '0');
		return sb.toString();
	}

	/**
	 * Remembers a user value the packs sent; a Date is kept as epoch milliseconds.
	 */
	public static void savePreference(Context context, String key, Object value)
	{
		if (context == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer)
			editor.putInt(key, (Integer) value);
		else if (value instanceof Date)
			editor.putLong(key, ((Date) value).getTime());
		else
			editor.putString(key, String.valueOf(value));
		editor.apply();
	}
}
