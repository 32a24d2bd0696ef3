/*
 * Runs on the worker thread after DialImagePusher has rewritten the temp file. If the task is
 * still current, it hands the task and both bitmaps to the subclass's pushDialWithBackground for
 * transfer.
 */
package app.watchface.push;

public class PushSuccess implements Runnable {
    public final DialImagePusher imagePusher;

    public PushSuccess(DialImagePusher imagePusher) {
        this.imagePusher = imagePusher;
    }

    @Override
    public void run() {
        if (!imagePusher.pusher.isActive(imagePusher.task))
            return;

        imagePusher.pusher.pushDialWithBackground(
                imagePusher.task,
                imagePusher.background, imagePusher.preview);
    }
}
