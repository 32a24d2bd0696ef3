package com.valbelia.bluetooth.conn;

import com.valbelia.bluetooth.callback.PushFlashDataCallback;

import java.io.File;
import java.nio.channels.FileChannel;

/**
 * Controller for a low-level flash data push operation.
 * Holds the push parameters and the channel/files to clean up.
 */
public class PushFlashDataController {

    public final int packetType;
    public final int retryCount;
    public final long timeoutMillis;
    /**
     * Boxed, so callers may pass null for either.
     */
    public final Integer sessionId;
    public final Long startOffset;

    public final PushFlashDataCallback callback;

    private final FlashDataPusher owner;

    /**
     * Everything passed here is final; the files, channel and request are filled in after
     * construction.
     */
    public PushFlashDataController(FlashDataPusher owner, int packetType, int retryCount, long timeoutMillis, Integer sessionId, Long startOffset,
            PushFlashDataCallback callback, boolean cancelOnError) {
        this.packetType = packetType;
        this.retryCount = retryCount;
        this.timeoutMillis = timeoutMillis;
        this.sessionId = sessionId;
        this.startOffset = startOffset;
        this.callback = callback;
        this.cancelOnError = cancelOnError;
        this.owner = owner;
    }

    // File for data to push
    public File dataFile;

    // File for header data
    public File headerFile;

    public final boolean cancelOnError;

    // Current PacketRequest being sent
    public PacketRequest request;

    // FileChannel support
    public FileChannel channel;

    /**
     * Release resources (channel, files, request).
     */
    public void release() {
        // Close errors are swallowed so both files are still deleted. These fields are not nulled,
        // so a repeat call closes and deletes again; only request is cleared.
        if (channel != null) {
            try {
                channel.close();
            } catch (Throwable ignored) {
            }
        }
        if (dataFile != null) {
            //noinspection ResultOfMethodCallIgnored
            dataFile.delete();
        }
        if (headerFile != null) {
            //noinspection ResultOfMethodCallIgnored
            headerFile.delete();
        }
        request = null;
    }

    /**
     * Cancel this push operation.
     */
    public void cancel() {
        // Does not call release(); cleanup is left to the pusher's cancelPush.
        owner.cancelPush(this);
    }
}
