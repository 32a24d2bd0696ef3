/*
 * Runs on a background executor and writes the push's two images into a validated watch face file
 * before it is sent. For each image slot it reads the slot's size record from task.tempFile with
 * readDataInfo and encodes a bitmap to that size. It then writes both encodings into the file and
 * recomputes the checksum stored in the file's first four bytes. Failures go to the worker thread
 * as a PushFailure and success as a PushSuccess, where isActive decides whether the outcome still
 * matters.
 */
package app.watchface.push;

import android.graphics.Bitmap;

import app.watchface.push.WatchFacePusher.ImageInfo;

import app.support.StringFormat;

import ble.response.DeviceCharsets;

import com.valbelia.bluetooth.ResourceTooLargeException;
import com.valbelia.bluetooth.utils.Checksum;
import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.io.RandomAccessFile;

/**
 * Both bitmaps are non-null when started from queuePushWithBackground, which only creates this
 * when background and preview are both present.
 */
public class DialImagePusher implements Runnable {
    public final WatchFacePusher pusher;
    public final WatchFacePusher.PushTask task;
    public final Bitmap background;
    public final Bitmap preview;

    public DialImagePusher(WatchFacePusher pusher, WatchFacePusher.PushTask task, Bitmap background, Bitmap preview) {
        this.pusher = pusher;
        this.task = task;
        this.background = background;
        this.preview = preview;
    }

    @Override
    public void run()
    {
        // Chooses whether the composed preview is cropped to a circle. Null or empty extraData
        // means round. Otherwise bit 0 of the first byte decides: 0x02 gives round, 0x03 keeps the
        // full rectangle.
        boolean circle = task.extraData == null || task.extraData.length <= 0 || (task.extraData[0] & 1) == 0;

        ImageInfo backgroundItemInfo;
        byte[] backgroundData;

        try {
            // The background is fitted to the slot whose record is found at header.previewOffset.
            // That record's width and height set the encoded size and its dataSize sets the byte
            // limit.
            backgroundItemInfo = WatchFacePusher.readDataInfo(
                    pusher, task.tempFile, task.header.previewOffset);

            Log.v(WatchFacePusher.getTag(), "backgroundItemInfo: WxH=" + backgroundItemInfo.width + "x" + backgroundItemInfo.height + ", size=" + backgroundItemInfo.dataSize);

            // Scales the bitmap to the slot size, then encodes it in the colour mode given by the
            // header's format byte.
            backgroundData = WatchFacePusher.encodeThumbnail(pusher,
                    background,
                    backgroundItemInfo.width, backgroundItemInfo.height,
                    task.header.format);

            // Both accepted magic values get the same limit: the encoding may exceed dataSize by
            // at most 8 bytes. With dataSize 1000, 1008 bytes pass and 1009 are rejected.
            // Rejection returns before the file is opened for writing.
            if (task.header.magic == -469960084) {
                if (backgroundData.length - 8 > backgroundItemInfo.dataSize) {
                    // The log cause is null, so PushFailure logs without a stack trace. The
                    // ResourceTooLargeException is what the listener receives.
                    postPushError(task, "background data too large", null, new ResourceTooLargeException("background data too large"));
                    return;
                }
            } else {
                if (backgroundData.length - 8 > backgroundItemInfo.dataSize) {
                    postPushError(task, "background data too large", null, new ResourceTooLargeException("background data too large"));
                    return;
                }
            }
        } catch (final Throwable e) {
            // Catches every throwable, including encoding and out-of-memory errors. It logs the
            // described error and gives the listener a wrapping Exception.
            postPushError(task, StringFormat.builder("preparing background exception: ").append(DeviceCharsets.describe(e)).toString(), e, new Exception("prepare background fail", e));
            return;
        }

        ImageInfo previewItemInfo;
        byte[] previewData;

        try {

            // The preview is fitted to the slot whose record is found at header.backgroundOffset.
            previewItemInfo = WatchFacePusher.readDataInfo(
                    pusher, task.tempFile, task.header.backgroundOffset);

            Log.v(WatchFacePusher.getTag(), "pushDialWithBackground: previewItemInfo: WxH=" + previewItemInfo.width + "x" + previewItemInfo.height + ", size=" + previewItemInfo.dataSize);

            // Draws the preview over the background at the background's size before any crop, so
            // the circle crop applies to the composed image.
            Bitmap pushedPreview = pusher.overlayBitmap(background, preview);
            if (circle) {
                pushedPreview = pusher.toCircle(pushedPreview);
            }

            previewData = WatchFacePusher.encodeThumbnail(pusher,
                    pushedPreview,
                    previewItemInfo.width, previewItemInfo.height,
                    task.header.format);

            // Same limit as for the background: at most dataSize + 8 encoded bytes.
            if (task.header.magic == -469960084) {
                if (previewData.length - 8 > previewItemInfo.dataSize) {
                    postPushError(task, "preview data too large", null, new ResourceTooLargeException("preview data too large"));
                    return;
                }
            } else {
                if (previewData.length - 8 > previewItemInfo.dataSize) {
                    postPushError(task, "preview data too large", null, new ResourceTooLargeException("preview data too large"));
                    return;
                }
            }
        } catch (final Throwable e) {
            postPushError(task, StringFormat.builder("preparing preview exception: ").append(DeviceCharsets.describe(e)).toString(), e, new Exception("prepare preview fail", e));
            return;
        }

        // prepare file.
        RandomAccessFile output = null;
        try {
            // With "rwd" mode every change to the file's content is written synchronously to
            // storage.
            output = new RandomAccessFile(task.tempFile, "rwd");
            // Writing starts at dataOffset, the position where readDataInfo read the slot's 8-byte
            // width, height and size record. The encoded bytes therefore replace that record as
            // well as the pixels.
            output.seek(backgroundItemInfo.dataOffset);
            output.write(backgroundData);

            output.seek(previewItemInfo.dataOffset);
            output.write(previewData);

            // recompute the checksum over everything after the first 4 bytes and store it there
            output.seek(4);
            // The checksum must be computed after both image writes, because it covers their new
            // bytes. Like FaceValidator, it covers everything from offset 4 to the end of the
            // file.
            Checksum checksum = new Checksum();
            byte[] buffer = new byte[8192];
            int c;
            // The file holds only what FaceValidator copied, so reading to the end stops at the
            // face data's declared length.
            while ((c = output.read(buffer)) > 0) {
                checksum.update(buffer, 0, c);
            }

            // Puts the value into the first four bytes of buffer and writes those at offset 0,
            // where FaceValidator reads header.crc.
            ByteReader.writeUnsignedInt(buffer, (long) checksum.getValue());
            output.seek(0);
            output.write(buffer, 0, 4);

            output.close();
        } catch (final Throwable e) {
            postPushError(task, "preparing dial file exception: " + DeviceCharsets.describe(e), e, new Exception("prepare dial file fail", e));
            return;
        } finally {
            IoUtil.close(output);
        }

        // Reached only after both writes and the checksum update succeeded. The bitmaps themselves
        // travel on to pushDialWithBackground through PushSuccess.
        pusher.runOnWorker(new PushSuccess(DialImagePusher.this));
    }

    /**
     * err0 is only logged, and cause supplies the logged stack trace when it is non-null. causeEx
     * is what the listener's onError receives.
     */
    public final void postPushError(WatchFacePusher.PushTask task, String err0, Throwable cause, Throwable causeEx) {
        pusher.runOnWorker(new PushFailure(DialImagePusher.this, task, cause, err0, causeEx));
    }
}
