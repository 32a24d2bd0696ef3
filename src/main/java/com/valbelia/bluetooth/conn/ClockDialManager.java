/*
 * Keeps the custom clock dial pushes of one connection. startPush makes a controller and starts
 * the image push through the LeDeviceConnection with a listener that relays each stage to the
 * caller's callback. It then records the returned handle under that controller. cancelPush cancels
 * through the recorded handle. The success, cancelled and error stages drop the record and release
 * the controller via end. Every map access holds the map's lock.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;
import android.os.Looper;

import app.watchface.push.PushHandle;
import app.watchface.push.PushListener;

import com.valbelia.bluetooth.callback.ClockDialPushCallback;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom clock dial pushes of one connection. The connection's watch face pusher does the work;
 * its stages reach the ClockDialPushCallback with the push's controller.
 */
public class ClockDialManager
{
	private final LeDeviceConnection connection;
	/**
	 * Keyed by controller; an entry lasts from startPush until one of the ending stages calls end.
	 */
	private final Map<ClockDialPushController, PushHandle> pushes = new HashMap<>();

	public ClockDialManager(LeDeviceConnection connection, Looper looper)
	{
		this.connection = connection;
	}

	public ClockDialPushController startPush(Integer dialId, InputStream dialData, boolean closeDialData, Bitmap background,
			Bitmap preview, boolean showAfterPush, boolean deleteBackground, final ClockDialPushCallback callback,
			boolean onUiThread, String userId, String userToken)
	{
		final ClockDialPushController controller = new ClockDialPushController(this, callback, onUiThread);
		PushHandle handle = connection.startImagePush(dialId, dialData, closeDialData, background, preview, showAfterPush,
				deleteBackground, new PushListener()
				{
					@Override
					public void onValidating(PushHandle push)
					{
						callback.onValidating(controller);
					}

					@Override
					public void onPushPreparing(PushHandle push)
					{
						callback.onPreparing(controller);
					}

					@Override
					public void onProgress(PushHandle push, int progress)
					{
						callback.onProgress(controller, progress);
					}

					@Override
					public void onSuccess(PushHandle push)
					{
						// The record is dropped before the callback runs, so a cancelPush made
						// from inside the callback finds no handle.
						end(controller);
						callback.onSuccess(controller);
					}

					@Override
					public void onCancelled(PushHandle push)
					{
						end(controller);
						callback.onCancelled(controller);
					}

					@Override
					public void onError(PushHandle push, Throwable error)
					{
						end(controller);
						callback.onError(controller, error);
					}
				}, onUiThread, userId, userToken);
		synchronized (pushes)
		{
			pushes.put(controller, handle);
		}
		return controller;
	}

	public void cancelPush(ClockDialPushController controller)
	{
		PushHandle handle;
		synchronized (pushes)
		{
			handle = pushes.get(controller);
		}
		// A controller that has already ended, or was never recorded, has no handle, so cancelling
		// it does nothing.
		if (handle != null)
			handle.cancel();
	}

	private void end(ClockDialPushController controller)
	{
		synchronized (pushes)
		{
			pushes.remove(controller);
		}
		controller.release();
	}
}
