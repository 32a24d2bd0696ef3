/*
 * Reports a throwable from FaceValidator on the worker thread, logging its stack and failing the
 * push with it wrapped. No isActive check is made here; notifyPushError itself deletes the temp
 * file and ignores a task that is not current.
 */
package app.watchface.push;

import ble.response.DeviceCharsets;

import app.support.StringFormat;

import com.valbelia.bluetooth.utils.Log;

public class ValidationException implements Runnable {
    public final FaceValidator self;
    public final Throwable e;

    public ValidationException(FaceValidator self, Throwable e) {
        this.self = self;
        this.e = e;
    }

    @Override
    public void run() {
        Log.w(WatchFacePusher.getTag(), StringFormat.builder("validating watch face exception: ").append(DeviceCharsets.describe(e)).toString(), e);

        self.pusher.notifyPushError(self.task, new Exception("validate watch face", e));
    }
}
