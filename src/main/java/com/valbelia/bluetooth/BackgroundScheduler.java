package com.valbelia.bluetooth;

import android.os.HandlerThread;

/**
 * Runs an owner's tasks, now or after a delay, on a thread of its own.
 */
public class BackgroundScheduler<T> extends KCTHandler<T>
{
	public BackgroundScheduler(T owner)
	{
		super(startThread(), owner);
	}

	private static android.os.Looper startThread()
	{
		HandlerThread thread = new HandlerThread("BtHelper");
		thread.start();
		return thread.getLooper();
	}

	public boolean post(Runnable runnable, long delayMillis)
	{
		return postDelayed(runnable, delayMillis);
	}
}
