/*
 * Patches a value into the controller's temp dial file at offset 40, then recomputes the file's
 * checksum over everything from offset 4 and stores it in the first 4 bytes. Success is reported
 * through the optional callback and failure through onPushFailed. Both go through manager.post and
 * run only while the controller is still active.
 */
package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.utils.Checksum;
import com.valbelia.bluetooth.utils.IoUtil;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;
import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.io.RandomAccessFile;

final class DialFileChecksumRunnable implements Runnable {
    final ClockDialManager manager;
    final int rawValue;
    final ClockDialPushController controller;
    final ClockDialManager.PrepareCallback callback;

    DialFileChecksumRunnable(ClockDialManager manager, int rawValue,
                              ClockDialPushController controller,
                              ClockDialManager.PrepareCallback callback) {
        this.manager = manager;
        this.rawValue = rawValue;
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        RandomAccessFile raf = null;
        // Flip the highest bit of the value
        int safeValue = rawValue & Integer.MAX_VALUE;
        // For example, 5 becomes 0x80000005, while 0x80000005 becomes 5.
        if (safeValue == rawValue) safeValue |= Integer.MIN_VALUE;
        final int finalValue = safeValue;
        try {
            // Mode "rwd" opens the file for reading and writing, with content updates written
            // synchronously; tempFile must already be set by an earlier step.
            raf = new RandomAccessFile(controller.tempFile, "rwd");

            // Write value to offset 40 (0x28)
            byte[] buf = new byte[8192];
            ByteReader.writeUInt32(buf, finalValue);
            raf.seek(40);
            raf.write(buf, 0, 4);

            // Compute checksum over the file content from offset 4
            raf.seek(4);
            Checksum checksum = new Checksum();
            int len;
            // Reading starts after the checksum slot and includes the value just written at offset
            // 40, so that write must come first.
            while ((len = raf.read(buf)) > 0) {
                checksum.update(buf, 0, len);
            }

            // Write checksum at beginning of file
            ByteReader.writeUInt32(buf, checksum.getValue());
            raf.seek(0);
            raf.write(buf, 0, 4);
            // Closing here turns close errors into a reported failure, and nulling the reference
            // stops the finally block from closing it again.
            raf.close();
            raf = null;

            // With no callback, a success posts nothing.
            if (callback != null) {
                manager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!manager.isActive(controller)) return;
                        callback.onPrepared(controller, finalValue);
                    }
                });
            }
        } catch (final Throwable e) {
            manager.post(new Runnable() {
                @Override
                public void run() {
                    if (!manager.isActive(controller)) return;
                    Log.w(ClockDialManager.getTag(),
                            "pushDial: preparing dial file exception: " + Utils.describe(e),
                            e);
                    manager.onPushFailed(controller, new Exception("prepare dial file fail", e));
                }
            });
        } finally {
            IoUtil.closeQuietly(raf);
        }
    }
}
