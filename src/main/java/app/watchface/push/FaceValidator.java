/*
 * Copies a watch face stream into a temp file in the app cache while checking it, away from the
 * worker thread. The stream must start with a 64-byte header carrying one of two accepted magic
 * values. The body is copied up to the header's total length while a checksum runs over everything
 * after the first four bytes, and the result must equal the header's crc. Bytes past the total
 * length become the task's extraData, limited to 200. Only when every check passes are task.header
 * and task.extraData filled and ValidationSuccess posted; other outcomes post
 * ValidationStepFailure or ValidationException.
 */
package app.watchface.push;

import android.graphics.Bitmap;

import app.watchface.push.WatchFacePusher.FaceHeader;

import com.valbelia.bluetooth.utils.Checksum;
import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InvalidObjectException;

public class FaceValidator implements Runnable {
    public final WatchFacePusher pusher;
    public final WatchFacePusher.PushTask task;
    public final InputStream stream;
    public final Bitmap background;
    public final Bitmap preview;
    /**
     * When true, the input stream is closed in the finally block on every path, early returns
     * included.
     */
    public final boolean closeStream;

    public FaceValidator(WatchFacePusher pusher,
                         WatchFacePusher.PushTask task,
                         InputStream stream,
                         Bitmap background,
                         Bitmap preview,
                         boolean close) {

        this.pusher = pusher;
        this.task = task;
        this.stream = stream;
        this.background = background;
        this.preview = preview;
        this.closeStream = close;
    }

    @Override
    public void run() {

        // validate data.
        FileOutputStream outputStream = null;

        FaceHeader header;
        byte[] extraData;

        try {
            File tempDir = WatchFacePusher.getContext(pusher).getCacheDir();

            // The file is attached to the task before anything is written, so deleteTempFile can
            // remove it even when validation stops part way. Its name combines the task's string
            // form and the current time.
            task.tempFile = new File(tempDir,
                    "data." + String.valueOf(task) + System.currentTimeMillis());
            outputStream = new FileOutputStream(task.tempFile);

            byte[] buffer = new byte[8192];
            // Reads until 64 header bytes arrive or the stream ends; anything short of the full
            // header is rejected.
            int c = 0;
            int n;
            while (c < 64 && (n = stream.read(buffer, c, 64 - c)) > 0)
                c += n;
            if (c < 64) {
                postValidationError(task, "watch face data too short", new InvalidObjectException("invalid watch face"));
                return;
            }
            // The magic at offset 4 is checked before the header is parsed, so data with a wrong
            // magic never fills a FaceHeader.
            int magic = ByteReader.readInt(buffer, 4);

            if (magic != -469960084 && magic != -469960083) {
                postValidationError(task, "invalid watch face magic", new InvalidObjectException("invalid watch face"));
                return;
            }

            header = new FaceHeader();
            header.crc = ByteReader.readInt(buffer);
            header.magic = ByteReader.readInt(buffer, 4);
            header.totalLength = ByteReader.readUnsignedInt(buffer, 8);
            ByteReader.readUnsignedShort(buffer, 12);
            ByteReader.readUnsignedShort(buffer, 14);

            header.backgroundOffset = ByteReader.readUnsignedInt(buffer, 16);
            header.previewOffset = ByteReader.readUnsignedInt(buffer, 20);

            ByteReader.readUnsignedInt(buffer, 24);
            ByteReader.readUnsignedInt(buffer, 28);

            ByteReader.readUnsignedShort(buffer, 32);
            ByteReader.readUnsignedShort(buffer, 34);
            ByteReader.readUnsignedShort(buffer, 36);
            ByteReader.readUnsignedShort(buffer, 38);
            header.faceId = ByteReader.readInt(buffer, 40);
            // Masking gives the format byte as an unsigned value from 0 to 255.
            header.format = buffer[45] & 0xFF;

            // Starts the checksum at offset 4, so the crc field itself is left out. c is 64 here,
            // so 60 header bytes are covered.
            Checksum checksum = new Checksum(buffer, 4, c - 4);
            outputStream.write(buffer, 0, c);
            int total = c;
            int written = c;
            int read;
            // copy the face data up to its declared length; a partly used chunk ends the loop
            do {
                read = stream.read(buffer);
                if (read <= 0)
                    break;
                // Trace with totalLength 10000 and 8192-byte reads. After the header, total is 64.
                // The first read writes 8192, so total is 8256. The next read writes only 1744, so
                // total is 10000, and the loop ends because 1744 is not 8192. If total had already
                // reached totalLength, written becomes 0.
                if ((int) Math.min(header.totalLength - total, read) <= 0) {
                    written = 0;
                    break;
                }
                if (total + read > header.totalLength)
                    written = (int) (header.totalLength - total);
                else
                    written = read;
                outputStream.write(buffer, 0, written);
                checksum.update(buffer, 0, written);
                total += written;
            } while (written == read);

            // A mismatch stops the push. The partly trusted temp file stays on the task until
            // deleteTempFile removes it.
            if (header.crc != checksum.getValue()) {
                postValidationError(task, "watch face crc error", new InvalidObjectException("invalid watch face"));
                return;
            }

            ByteArrayOutputStream extra = new ByteArrayOutputStream();
            // extra collects the unused tail of the last chunk plus at most one further read. In
            // the trace above the tail alone is 6448 bytes, so the push is rejected. If the stream
            // ended at or before totalLength, extra stays empty.
            if (read > 0) {
                if (written != read) {
                    extra.write(buffer, written, read - written);
                }
                c = stream.read(buffer);
                if (c > 0)
                    extra.write(buffer, 0, c);
            }

            if (extra.size() > 200) {
                postValidationError(task, "watch face features too long", new InvalidObjectException("invalid watch face"));
                return;
            }

            // Empty trailing data becomes null, which DialImagePusher reads as "crop to a circle".
            extraData = null;
            if (extra.size() > 0) {
                extraData = extra.toByteArray();
            }

            // seems ok.
            task.header = header;
            // The task gets header and extraData only here, after every check has passed.
            task.extraData = extraData;

            pusher.runOnWorker(new ValidationSuccess(FaceValidator.this));
        } catch (final Throwable e) {
            // Any throwable goes to ValidationException, I/O errors on the stream or the temp file
            // included.
            pusher.runOnWorker(new ValidationException(FaceValidator.this, e));
            return;
        } finally {
            // Runs on early returns too. It closes the temp file's stream and, when owned, the
            // input stream.
            IoUtil.close(outputStream);
            if (closeStream)
                IoUtil.close((Closeable) stream);
        }
    }

    /**
     * err is only logged. err0 is the exception the listener receives.
     */
    public final void postValidationError(WatchFacePusher.PushTask task, String err, Throwable err0) {
        pusher.runOnWorker(new ValidationStepFailure(FaceValidator.this, task, err, err0));
    }
}
