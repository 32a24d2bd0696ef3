/*
 * ClockDialManager relays the pusher's stages here with the push's controller; onSuccess,
 * onCancelled and onError come after the push has been ended.
 */
package com.valbelia.bluetooth.callback;

import com.valbelia.bluetooth.conn.ClockDialPushController;

/**
 * Stages of one custom clock dial push.
 */
public interface ClockDialPushCallback
{
	void onValidating(ClockDialPushController controller);

	void onPreparing(ClockDialPushController controller);

	void onProgress(ClockDialPushController controller, int progress);

	void onSuccess(ClockDialPushController controller);

	void onCancelled(ClockDialPushController controller);

	void onError(ClockDialPushController controller, Throwable error);
}
