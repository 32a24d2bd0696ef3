/*
 * Downloads a dial resource on a worker thread and hands it back to the manager. Without a preview
 * stream it fetches the dial itself, and the manager side replays the downloaded bytes as a stream
 * into pushDialStream. With a preview stream it fetches a preview image, decodes it here, and
 * passes it with the original stream to pushDialWithPreview. Both the continuation and any failure
 * run through manager.post and are skipped once the controller is no longer active.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ble.response.CloudClient;

import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.StreamUtils;
import com.valbelia.bluetooth.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class DialDownloadRunnable implements Runnable {
    final ClockDialManager manager;
    final Integer dialId;
    /**
     * Whether this is null selects both the download type and which push method runs next.
     */
    final InputStream previewStream;
    final String accountId;
    final String accountKey;
    final ClockDialPushController controller;
    final boolean isClockDial;
    final boolean hasReferenceClockDial;
    final Bitmap background;
    final Bitmap thumbnail;
    /**
     * Only forwarded on the preview path.
     */
    final boolean pairingSupported;

    DialDownloadRunnable(ClockDialManager manager, Integer dialId,
                         InputStream previewStream, String accountId, String accountKey,
                         ClockDialPushController controller, boolean isClockDial,
                         boolean hasReferenceClockDial, Bitmap background,
                         Bitmap thumbnail, boolean pairingSupported) {
        this.manager = manager;
        this.dialId = dialId;
        this.previewStream = previewStream;
        this.accountId = accountId;
        this.accountKey = accountKey;
        this.controller = controller;
        this.isClockDial = isClockDial;
        this.hasReferenceClockDial = hasReferenceClockDial;
        this.background = background;
        this.thumbnail = thumbnail;
        this.pairingSupported = pairingSupported;
    }

    @Override
    public void run() {
        try {
            Log.i(ClockDialManager.getTag(), "pushDialDownload: download dial " + this.dialId);
            // For example, a null previewStream requests type "dial", and any other value requests
            // "transPreview".
            String type = previewStream == null ? "dial" : "transPreview";
            String downloadUrl = CloudClient.getInstance(ClockDialManager.getDevice(manager).getContext())
                    .getDialUrl(this.accountId, this.accountKey, this.dialId, type);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole resource is buffered in memory before anything is posted.
            StreamUtils.download(downloadUrl, baos, true);

            final Bitmap previewBitmap;
            if (previewStream != null) {
                byte[] bytes = baos.toByteArray();
                // Bytes that are not a decodable image give a null bitmap rather than an
                // exception, so that null is what reaches pushDialWithPreview.
                previewBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                previewBitmap = null;
            }

            manager.post(new Runnable() {
                @Override
                public void run() {
                    if (!manager.isActive(controller)) return;
                    if (previewStream == null) {
                        // The buffer is not written after the download finishes, so reading it
                        // here on the manager side gives the same bytes.
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        manager.pushDialStream(controller, dialId, bais, true,
                                isClockDial, hasReferenceClockDial, background, thumbnail,
                                accountId, accountKey);
                    } else {
                        manager.pushDialWithPreview(controller, dialId, previewStream, pairingSupported,
                                isClockDial, hasReferenceClockDial, background,
                                previewBitmap, accountId, accountKey);
                    }
                }
            });
        } catch (final Throwable e) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    if (!manager.isActive(controller)) return;
                    // Any Throwable from the URL lookup, the download or the decode is passed to
                    // onPushFailed as is, without wrapping.
                    Log.v(ClockDialManager.getTag(), "pushDialDownload: exception: " + Utils.describe(e), e);
                    manager.onPushFailed(controller, e);
                }
            });
        }
    }
}
