/*
 * Reports a failed ResourceDownloader run on the worker thread. If the task is still current, it
 * logs which download failed (watch face or preview) and fails the push with the original
 * throwable.
 */
package app.watchface.push;

import ble.response.DeviceCharsets;

import app.support.StringFormat;

import com.valbelia.bluetooth.utils.Log;

public class DownloadFailure implements Runnable {
    public final ResourceDownloader helper;
    public final Throwable e;

    public DownloadFailure(ResourceDownloader helper, Throwable e) {
        this.helper = helper;
        this.e = e;
    }

    @Override
    public void run() {
        // For a task that is no longer current, isActive also deletes its temp file.
        if (!helper.pusher.isActive(helper.task)) {
            return;
        }

        Log.d(WatchFacePusher.getTag(), StringFormat.builder("download: ").append(helper.preloaded == null ? "watch face" : "preview").append(" (face id: ").append(helper.faceId).append("): ").append(DeviceCharsets.describe(e)).toString(), e);
        helper.pusher.notifyPushError(helper.task, e);
    }
}
