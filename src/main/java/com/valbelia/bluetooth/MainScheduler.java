package com.valbelia.bluetooth;

import android.os.Looper;

/**
 * Runs an owner's tasks on the main looper, now or after a delay.
 */
public class MainScheduler<T> extends KCTHandler<T>
{
	public MainScheduler(T owner)
	{
		super(Looper.getMainLooper(), owner);
	}

	public boolean post(Runnable runnable, long delayMillis)
	{
		return postDelayed(runnable, delayMillis);
	}
}
