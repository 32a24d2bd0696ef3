/*
 * Carries a finished download back onto the worker thread and runs the push decision in
 * pushWithIntegerOrStream again, passing the downloaded or preloaded stream and the preview
 * bitmap.
 */
package app.watchface.push;

import android.graphics.Bitmap;

import com.valbelia.bluetooth.utils.IoUtil;

import java.io.InputStream;

public class DownloadSuccess implements Runnable {
    public final ResourceDownloader helper;
    public final InputStream stream;
    /**
     * Tells whether this side owns the stream. It is true for a downloaded face file and the
     * caller's own flag for a preloaded stream.
     */
    public final boolean closeStream;
    public final Bitmap previewBitmap;

    public DownloadSuccess(ResourceDownloader helper,
                           InputStream stream,
                           boolean stillClose,
                           Bitmap previewBitmap) {
        this.helper = helper;
        this.stream = stream;
        this.closeStream = stillClose;
        this.previewBitmap = previewBitmap;
    }

    @Override
    public void run() {
        // If the task has ended in the meantime, nothing else will read the stream, so an owned
        // stream is closed here.
        if (!helper.pusher.isActive(helper.task)) {
            if (closeStream)
                IoUtil.close(stream);
            return;
        }

        WatchFacePusher.pushWithIntegerOrStream(
                helper.pusher, helper.task, helper.faceId, stream, closeStream, helper.background, previewBitmap);
    }
}
