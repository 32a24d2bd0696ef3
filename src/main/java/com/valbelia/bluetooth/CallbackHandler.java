package com.valbelia.bluetooth;

import android.os.Looper;

/**
 * Handler that delivers an owner's callbacks on one looper (the main looper unless given).
 */
public class CallbackHandler<T> extends KCTHandler<T>
{
	public CallbackHandler(T owner)
	{
		this(Looper.getMainLooper(), owner);
	}

	public CallbackHandler(Looper looper, T owner)
	{
		super(looper, owner);
	}

	/**
	 * Runs at once when already on this handler's looper, else posts.
	 */
	public void dispatch(Runnable runnable)
	{
		if (Looper.myLooper() == getLooper())
			runnable.run();
		else
			post(runnable);
	}
}
