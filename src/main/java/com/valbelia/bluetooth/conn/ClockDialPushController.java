package com.valbelia.bluetooth.conn;

import app.watchface.push.PushHandle;

import com.valbelia.bluetooth.callback.ClockDialPushCallback;

import java.io.File;

/**
 * Controller for a single dial push operation.
 * <p>
 * Tracks the temporary file and flash data controller, and provides
 * a cancel() method to stop the push from the external caller.
 * </p>
 */
public class ClockDialPushController implements PushHandle {

    public final ClockDialPushCallback callback;
    public final boolean persistent;

    // Owning manager - used to cancel this controller
    private final ClockDialManager owner;

    // Temporary flash data file; null after release
    public File tempFile;

    // Low-level flash data push controller; null after release
    public PushFlashDataController flashController;

    /**
     * @param owner       the owning manager (used for cancel)
     * @param callback    user callback
     * @param persistent  persistence flag of this push
     */
    public ClockDialPushController(ClockDialManager owner, ClockDialPushCallback callback, boolean persistent) {
        this.owner = owner;
        this.callback = callback;
        this.persistent = persistent;
    }

    /**
     * Clean up resources: cancel flash push, delete temp file.
     */
    public void release() {
        // Repeat calls are harmless: each field is nulled after use, so the flash push is
        // cancelled and the file deleted at most once.
        if (flashController != null) {
            flashController.cancel();
            flashController = null;
        }
        if (tempFile != null) {
            //noinspection ResultOfMethodCallIgnored
            tempFile.delete();
            // A failed delete is ignored; the reference is dropped either way.
            tempFile = null;
        }
    }

    /**
     * Cancel this dial push.
     * <p>
     * Delegates to the owning manager.
     * </p>
     */
    @Override
    public void cancel() {
        // Frees nothing itself; any cleanup is up to the owner's cancelPush.
        owner.cancelPush(this);
    }
}
