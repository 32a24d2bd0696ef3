/*
 * Fetches a URL with an HTTP GET and copies the response body into a caller's stream, a file, a
 * byte array or a UTF-8 string. Every variant ends in download(url, out, closeOutput), which opens
 * the connection, turns a status outside 2xx into an IOException and copies the body. The file
 * variant deletes its file when that fails.
 */
package com.valbelia.bluetooth.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP GETs of the cloud service: into a stream, a file, bytes or text.
 */
public final class StreamUtils
{
	private StreamUtils()
	{
	}

	/**
	 * @param closeOutput whether out is closed afterwards
	 */
	public static void download(String url, OutputStream out, boolean closeOutput) throws IOException
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 15 s and each read may wait 30 s before an IOException
			// ends the download.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			int code = connection.getResponseCode();
			// Integer division keeps only the status class: 204 gives 2 and passes, while 404
			// gives 4 and throws before any body is read.
			if (code / 100 != 2)
				throw new IOException("HTTP " + code + " " + url);
			try (InputStream in = connection.getInputStream())
			{
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
			}
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
			// Runs even when the status check or the copy throws, so a stream the caller handed
			// over is closed on failure as well.
			if (closeOutput)
				IoUtil.closeQuietly(out);
		}
	}

	/**
	 * A failed download leaves no file behind.
	 */
	public static void download(String url, File file) throws IOException
	{
		try
		{
			download(url, new FileOutputStream(file), true);
		}
		catch (IOException e)
		{
			// Removes the partly written file before the error goes on to the caller.
			file.delete();
			throw e;
		}
	}

	public static void downloadToFile(String url, File file) throws IOException
	{
		download(url, file);
	}

	public static byte[] decodeBytes(String url) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		download(url, out, true);
		return out.toByteArray();
	}

	public static String decodeString(String url) throws IOException
	{
		return new String(decodeBytes(url), StandardCharsets.UTF_8);
	}

	public static String decodeString(Context context, String url) throws IOException
	{
		return decodeString(url);
	}
}
