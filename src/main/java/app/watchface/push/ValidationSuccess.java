/*
 * Moves a validated task to queuePushWithBackground on the worker thread, which checks again that
 * the task is current.
 */
package app.watchface.push;

public class ValidationSuccess implements Runnable {
    public final FaceValidator self;

    public ValidationSuccess(FaceValidator self) {
        this.self = self;
    }

    @Override
    public void run() {
        WatchFacePusher.queuePushWithBackground(self.pusher, self.task, self.background, self.preview);
    }
}
