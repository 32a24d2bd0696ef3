package ble.response;

import com.valbelia.bluetooth.utils.Utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text codec of the MTK text protocol, and the lenient parsing of its fields: a field that does
 * not parse gives null rather than an error.
 */
public final class DeviceCharsets
{
	public static final Charset CHARSET = StandardCharsets.UTF_8;

	/**
	 * Pattern of time fields, e.g. "7:30".
	 */
	public static final String TIME_CHARSET = "H:m";

	/**
	 * Pattern of date fields, e.g. "1990-05-17".
	 */
	public static final String DATE_CHARSET = "yyyy-MM-dd";

	private DeviceCharsets()
	{
	}

	public static Integer parseInteger(String text)
	{
		try
		{
			return Integer.valueOf(text.trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Long parseLong(String text)
	{
		try
		{
			return Long.valueOf(text.trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Double parseFloat(String text)
	{
		try
		{
			return Double.valueOf(text.trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Date parseDate(String text, String pattern)
	{
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			format.setLenient(false);
			return format.parse(text.trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String describe(Throwable t)
	{
		return Utils.describe(t);
	}
}
