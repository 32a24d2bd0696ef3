/*
 * Every level method routes through b. That sends each line to logcat while toConsole holds, then
 * to each registered ILogger, then appends a timestamped line to each registered file. The lists
 * are static and copy-on-write, so registering can overlap with logging on other threads. An
 * instance is needed only to reach the registration methods.
 */
package com.valbelia.bluetooth.utils;

import android.content.Context;

import com.valbelia.bluetooth.callback.ILogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Log of the SDK: each line goes to logcat (unless turned off), to the registered loggers and to
 * the registered log files. The default file is sdk.log in the app's files directory.
 */
public final class Log
{
	private static volatile Log instance;

	private static volatile boolean toConsole = true;
	private static final List<ILogger> loggers = new CopyOnWriteArrayList<>();
	private static final List<File> files = new CopyOnWriteArrayList<>();

	private final File defaultFile;

	private Log(Context context)
	{
		defaultFile = new File(context.getFilesDir(), "sdk.log");
	}

	/**
	 * This is double-checked locking on the volatile field: later calls skip the lock, and the
	 * inner test stops two threads from each building one. The application context is kept, and
	 * later contexts are ignored.
	 */
	public static Log getInstance(Context context)
	{
		if (instance == null)
		{
			synchronized (Log.class)
			{
				if (instance == null)
					instance = new Log(context.getApplicationContext());
			}
		}
		return instance;
	}

	public boolean registerLogger(ILogger logger)
	{
		// A duplicate, judged by equals, returns false and keeps a single entry, so each logger
		// gets each line once.
		return !loggers.contains(logger) && loggers.add(logger);
	}

	public boolean unregisterLogger(ILogger logger)
	{
		return loggers.remove(logger);
	}

	public void unregisterLoggers()
	{
		loggers.clear();
	}

	/**
	 * Parent directories are created here so that later appends in b can succeed. A failed mkdirs
	 * throws instead of registering the file.
	 */
	public boolean registerLogFile(File file) throws IOException
	{
		if (files.contains(file))
			return false;
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs())
			throw new IOException("cannot create " + parent);
		return files.add(file);
	}

	public boolean unregisterLogFile(File file)
	{
		return files.remove(file);
	}

	public void unregisterLogFiles()
	{
		files.clear();
	}

	public void setLogToConsole(boolean enable)
	{
		toConsole = enable;
	}

	public boolean setLogToDefaultFile(boolean enable)
	{
		// Disabling only takes the file off the list; the file on disk stays.
		if (!enable)
			return unregisterLogFile(defaultFile);
		try
		{
			return registerLogFile(defaultFile);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static void v(String tag, String msg)
	{
		b(android.util.Log.VERBOSE, tag, msg);
	}

	public static void v(String tag, String msg, Throwable t)
	{
		b(android.util.Log.VERBOSE, tag, withStack(msg, t));
	}

	public static void d(String tag, String msg)
	{
		b(android.util.Log.DEBUG, tag, msg);
	}

	public static void d(String tag, String msg, Throwable t)
	{
		b(android.util.Log.DEBUG, tag, withStack(msg, t));
	}

	public static void i(String tag, String msg)
	{
		b(android.util.Log.INFO, tag, msg);
	}

	public static void i(String tag, String msg, Throwable t)
	{
		b(android.util.Log.INFO, tag, withStack(msg, t));
	}

	public static void w(String tag, String msg)
	{
		b(android.util.Log.WARN, tag, msg);
	}

	public static void w(String tag, String msg, Throwable t)
	{
		b(android.util.Log.WARN, tag, withStack(msg, t));
	}

	public static void e(String tag, String msg)
	{
		b(android.util.Log.ERROR, tag, msg);
	}

	public static void e(String tag, String msg, Throwable t)
	{
		b(android.util.Log.ERROR, tag, withStack(msg, t));
	}

	/**
	 * Writes one line at the given android.util.Log priority.
	 */
	public static void b(int priority, String tag, String msg)
	{
		if (toConsole)
			android.util.Log.println(priority, tag, String.valueOf(msg));
		for (ILogger logger : loggers)
			logger.log(priority, tag, msg);
		// With no files registered, this skips building the timestamp for every line.
		if (files.isEmpty())
			return;
		// A new SimpleDateFormat is made per call because the class isn't thread-safe and b runs
		// on many threads.
		String line = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + tag + ": " + msg + "\n";
		for (File file : files)
		{
			// The file is opened in append mode and closed for each line. A failing file is
			// skipped, and the others still get the line.
			try (FileWriter writer = new FileWriter(file, true))
			{
				writer.write(line);
			}
			catch (IOException ignored)
			{
			}
		}
	}

	private static String withStack(String msg, Throwable t)
	{
		if (t == null)
			return msg;
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		// The stack trace follows on the next lines; without a Throwable, msg passes through
		// unchanged.
		return msg + "\n" + writer;
	}
}
