package com.valbelia.bluetooth.utils;

import java.io.Closeable;

/**
 * Closing streams and files without caring about errors.
 */
public final class IoUtil
{
	private IoUtil()
	{
	}

	public static void closeQuietly(Closeable closeable)
	{
		if (closeable == null)
			return;
		try
		{
			closeable.close();
		}
		catch (Exception ignored)
		{
		}
	}

	public static void close(Closeable closeable)
	{
		closeQuietly(closeable);
	}
}
