/*
 * Provides two shared RxJava completion actions: syncDone logs that data sync finished and noop
 * does nothing.
 */
package unnamed;

import app.util.AppLog;

import io.reactivex.functions.Action;

public final class SyncDoneAction implements Action {
    public static final SyncDoneAction noop;
    public static final SyncDoneAction syncDone;

    static {
        // The mode numbers are set here, not by field order: 0 logs and 1 returns at once.
        syncDone = new SyncDoneAction(0);
        noop = new SyncDoneAction(1);
    }

    public final int mode;

    public SyncDoneAction(int mode) {
        this.mode = mode;
    }

    @Override 
    public final void run() {
        switch (mode) {
            case 0: {
                AppLog.logger.log(" 数据同步完成");
                return;
            }
            case 1: {
                return;
            }
        }
        // Only a mode outside 0 and 1 reaches this throw null, raising NullPointerException.
        throw null;
    }

}
