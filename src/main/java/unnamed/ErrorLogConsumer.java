/*
 * Logs a Throwable from an RxJava stream. The two shared instances differ only in their log
 * prefix, and an argument that is not a Throwable fails with ClassCastException.
 */
package unnamed;

import app.util.AppLog;

import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer<T> implements Consumer {
    /**
     * The consumer holds no per-call state, so one instance can serve any number of subscriptions.
     */
    public static final ErrorLogConsumer logError = new ErrorLogConsumer(0);
    public static final ErrorLogConsumer logSyncFailed = new ErrorLogConsumer(1);

    public final int mode;

    public ErrorLogConsumer(int mode) {
        this.mode = mode;
    }

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                Throwable th = (Throwable) obj;
                AppLog.logger.log("出错 " + th);
                return;
            case 1:
                Throwable th2 = (Throwable) obj;
                AppLog.logger.log("Sync Data Failed  " + th2);
                return;
            default:
                // Only a mode other than 0 or 1 gets here.
                throw null;
        }
    }
}
