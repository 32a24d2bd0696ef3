/*
 * Reports a failed validation check on the worker thread. A task that is no longer current is
 * dropped after isActive deletes its temp file. Otherwise err is logged at debug level and err0
 * fails the push.
 */
package app.watchface.push;

import app.support.StringFormat;

import com.valbelia.bluetooth.utils.Log;

public class ValidationStepFailure implements Runnable {
    public final FaceValidator self;
    public final WatchFacePusher.PushTask task;
    public final Throwable err0;
    public final String err;

    public ValidationStepFailure(FaceValidator self, WatchFacePusher.PushTask task, String err, Throwable err0) {
        this.self = self;
        this.task = task;
        this.err = err;
        this.err0 = err0;
    }

    @Override
    public void run() {
        if (!self.pusher.isActive(task))
            return;
        Log.d(WatchFacePusher.getTag(), StringFormat.builder("validating: ").append(err).toString());

        self.pusher.notifyPushError(task, err0);
    }
}
