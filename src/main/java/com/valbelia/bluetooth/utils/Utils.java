package com.valbelia.bluetooth.utils;

/**
 * Small helpers of the SDK.
 */
public final class Utils
{
	private Utils()
	{
	}

	/**
	 * The throwable's class and message on one line, e.g. "IOException: disconnected".
	 */
	public static String describe(Throwable t)
	{
		if (t == null)
			return "null";
		String message = t.getMessage();
		return message == null ? t.getClass().getSimpleName() : t.getClass().getSimpleName() + ": " + message;
	}
}
