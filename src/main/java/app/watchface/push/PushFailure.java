/*
 * Reports a DialImagePusher failure on the worker thread. A task that is no longer current is
 * ignored. Otherwise err0 is logged at warn level, with cause's stack when one exists, and the
 * push fails with causeEx.
 */
package app.watchface.push;

import app.support.StringFormat;

import com.valbelia.bluetooth.utils.Log;

public class PushFailure implements Runnable {
    public final DialImagePusher imagePusher;
    public final WatchFacePusher.PushTask task;
    public final Throwable cause;
    public final String err0;
    public final Throwable causeEx;

    public PushFailure(DialImagePusher imagePusher,
                       WatchFacePusher.PushTask task,
                       Throwable cause,
                       String err0,
                       Throwable causeEx) {
        this.imagePusher = imagePusher;
        this.task = task;
        this.cause = cause;
        this.err0 = err0;
        this.causeEx = causeEx;
    }

    @Override
    public void run() {
        if (!imagePusher.pusher.isActive(task))
            return;

        if (cause != null)
            Log.w(WatchFacePusher.getTag(), StringFormat.builder("pushFace: ").append(err0).toString(), cause);
        else
            Log.w(WatchFacePusher.getTag(), StringFormat.builder("pushFace: ").append(err0).toString());

        // notifyPushError deletes the temp file, lets the subclass release its resources and
        // clears currentPush.
        imagePusher.pusher.notifyPushError(task, causeEx);
    }
}
