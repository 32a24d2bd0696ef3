/*
 * Downloads one resource for a push into a cache file on a background executor and hands the
 * result back to the worker thread. With no preloaded stream it fetches the watch face and passes
 * the downloaded file on as the face stream. With a preloaded stream it fetches only the preview
 * image, decodes it, and passes the preloaded stream on unchanged. Success goes through
 * DownloadSuccess and any throwable through DownloadFailure, and the cache file is deleted on both
 * paths.
 */
package app.watchface.push;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ble.response.CloudClient;

import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.StreamUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ResourceDownloader implements Runnable {
    public final InputStream preloaded;
    public final WatchFacePusher pusher;
    public final Integer faceId;
    public final WatchFacePusher.PushTask task;
    public final Bitmap preview;
    public final boolean closeStream;
    public final Bitmap background;

    public ResourceDownloader(WatchFacePusher appPusher,
                              InputStream inputStream,
                              Integer faceId,
                              WatchFacePusher.PushTask task,
                              Bitmap preview,
                              boolean close,
                              Bitmap background) {

        this.pusher = appPusher;
        this.preloaded = inputStream;
        this.faceId = faceId;
        this.task = task;
        this.preview = preview;
        this.closeStream = close;
        this.background = background;
    }

    @Override
    public void run() {
        File downloadFile = null;
        FileInputStream inputStream = null;
        InputStream stream;
        Bitmap previewBitmap;
        boolean stillClose;

        try {
            Log.i(WatchFacePusher.getTag(), "download: " + (preloaded == null ? "watch face" : "preview") + " (face id: " + faceId + ")");

            // The API name follows the same rule as the log line: no preloaded stream means the
            // watch face, otherwise the preview.
            String downloadApi = preloaded == null ? "dial" : "transPreview";

            String url = CloudClient.getInstance(WatchFacePusher.getContext(pusher)).getDownloadUrl(WatchFacePusher.getUserId(pusher), WatchFacePusher.getUserToken(pusher), faceId, downloadApi);
            downloadFile = new File(WatchFacePusher.getContext(pusher).getCacheDir(), "tmp." + String.valueOf(task) + System.currentTimeMillis());
            StreamUtils.download(url, downloadFile);

            inputStream = new FileInputStream(downloadFile);
            if (preloaded == null) {
                previewBitmap = preview;
                // The downloaded file's stream becomes the face data, and stillClose true makes
                // the later stages its owner.
                stream = inputStream;
                stillClose = true;
            } else {
                // BitmapFactory returns null for bytes it cannot decode, and that null is passed
                // on as the preview bitmap.
                previewBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                stream = preloaded;
                // The caller's stream keeps the caller's own ownership flag.
                stillClose = closeStream;
            }

            pusher.runOnWorker(new DownloadSuccess(ResourceDownloader.this, stream, stillClose, previewBitmap));
        } catch (final Throwable e) {
            try {
                pusher.runOnWorker(new DownloadFailure(ResourceDownloader.this, e));
            } finally {
                IoUtil.close((Closeable) inputStream);
                // The push ends here, so a caller's stream handed over with closeStream is closed too.
                if (closeStream)
                    IoUtil.close((Closeable) preloaded);
                if (downloadFile != null)
                    downloadFile.delete();
            }
            return;
        }

        // In the watch face case the stream is still open here. On Android's Linux file system an
        // open FileInputStream keeps reading after the name is removed.
        downloadFile.delete();
    }
}
