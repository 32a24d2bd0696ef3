/*
 * Turns a background bitmap into a dial data file on a worker thread. The bitmap is stretched to
 * the dial's size if needed, encoded for the dial's color mode, given a header and checksum, and
 * written to a new file stored on the controller. The outcome goes back through manager.post,
 * either to onBackgroundPrepared or, on any Throwable, to onPushFailed.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import ble.sdk.core.dial.DialInfo;
import ble.sdk.core.dial.DialStatusResponse;

import com.valbelia.bluetooth.utils.Checksum;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class BackgroundPrepareRunnable implements Runnable {
    final ClockDialManager manager;
    final Bitmap source;
    final DialInfo dialInfo;
    final DialStatusResponse status;
    final ClockDialPushController controller;
    final File directory;

    BackgroundPrepareRunnable(ClockDialManager manager, Bitmap source, DialInfo dialInfo,
                              DialStatusResponse status, ClockDialPushController controller,
                              File directory) {
        this.manager = manager;
        this.source = source;
        this.dialInfo = dialInfo;
        this.status = status;
        this.controller = controller;
        this.directory = directory;
    }

    @Override
    public void run() {
        OutputStream os = null;
        try {
            Bitmap scaled;
            // Only a size mismatch makes a copy: a 480x480 source for a 240x240 dial is drawn into
            // a new 240x240 bitmap, while a matching size reuses the source as is.
            if (source.getWidth() != dialInfo.width || source.getHeight() != dialInfo.height) {
                scaled = Bitmap.createBitmap(dialInfo.width, dialInfo.height, source.getConfig());
                Canvas canvas = new Canvas(scaled);
                // A null source rect draws the whole bitmap stretched to fill the destination, so
                // the aspect ratio is not kept.
                canvas.drawBitmap(source, null, new Rect(0, 0, scaled.getWidth(), scaled.getHeight()), null);
            } else {
                scaled = source;
            }

            ColorMode colorMode = ColorMode.fromObject(dialInfo.colorMode);
            BitmapEncoder encoder = new BitmapEncoder(scaled, true, 20);
            byte[] pkt = encoder.encode(colorMode);

            int deviceLimit = status.deviceLimit;
            // A limit of 65536 or more is written into the header unchanged, and anything smaller,
            // such as 4096, becomes -1.
            int chunkSize = deviceLimit >= 65536 ? deviceLimit : -1;
            writeHeader(pkt, chunkSize);

            // The file is kept on the controller so that its release() can delete it later.
            controller.tempFile = new File(directory, "flashData" + controller + System.currentTimeMillis());
            os = new FileOutputStream(controller.tempFile);
            os.write(pkt);

            manager.post(new Runnable() {
                @Override
                public void run() {
                    manager.onBackgroundPrepared(controller, dialInfo);
                }
            });
        } catch (final Throwable e) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    // A failure is dropped if the manager no longer treats this controller as
                    // active by the time the task runs.
                    if (!manager.isActive(controller)) return;
                    Log.w(ClockDialManager.getTag(),
                            "pushBackground: preparing background exception: " + Utils.describe(e), e);
                    manager.onPushFailed(controller, new Exception("prepare background fail", e));
                }
            });
        } finally {
            // Close errors are ignored so they cannot replace the result already posted.
            if (os != null) {
                try {
                    os.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    // Fills in the header fields and the checksum over everything after the first 4 bytes
    private void writeHeader(byte[] pkt, int value) {
        // Writes in place into the first 20 bytes of the encoded array, so the encoder output must
        // be at least that long. The checksum is computed last because it covers these header
        // fields, and it is stored at offset 0, outside its own range.
        byte[] combined = pkt;
        ByteReader.putUInt32(combined, 4, (long) pkt.length);
        ByteReader.putUInt16(combined, 8, 20);
        ByteReader.putUInt16(combined, 10, 1);
        ByteReader.putUInt32(combined, 12, (long) value);
        ByteReader.putUInt16(combined, 16, 0);
        ByteReader.putUInt16(combined, 18, 0);
        int checksum = new Checksum(combined, 4, combined.length - 4).getValue();
        ByteReader.putUInt32(combined, 0, (long) checksum);
    }
}
