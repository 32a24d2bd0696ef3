/*
 * Provides a single shared action that only writes a completion line to the app log.
 */
package app.dial.sync;

import app.util.AppLog;

public final class DialSyncCompleteAction implements q.a.n0.a {
    public static final DialSyncCompleteAction INSTANCE = new DialSyncCompleteAction();

    @Override
    public final void run() {
        AppLog.logger.log("表盘请求完成");
    }
}
