/*
 * Listener interface the flash pusher reports to; every method receives the controller of the push
 * concerned.
 */
package com.valbelia.bluetooth.callback;

import com.valbelia.bluetooth.conn.PushFlashDataController;

/**
 * Stages of one push of data into the watch's flash.
 */
public interface PushFlashDataCallback
{
	void onPrePush(PushFlashDataController controller, long totalLength, long startOffset);

	/**
	 * Progress is counted twice: packets sent of all packets, and bytes sent of the total length.
	 */
	void onProgress(PushFlashDataController controller, int totalPackets, int currentPacket, long totalLength, long sentLength);

	void onSuccess(PushFlashDataController controller);

	void onCancelled(PushFlashDataController controller);

	void onError(PushFlashDataController controller, Throwable error);
}
