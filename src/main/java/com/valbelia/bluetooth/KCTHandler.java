package com.valbelia.bluetooth;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler of the SDK that belongs to an owner object; it holds the owner weakly.
 */
public class KCTHandler<T> extends Handler
{
	private final WeakReference<T> owner;

	public KCTHandler(Looper looper, T owner)
	{
		super(looper);
		this.owner = new WeakReference<>(owner);
	}

	public T getOwner()
	{
		return owner.get();
	}
}
