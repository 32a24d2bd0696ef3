/*
 * Logs the result of a Void task under the owning FitHistory's tag. Success, when task.l() is
 * true, goes through AppLog.logger.logWithTag. Failure goes to Android's Log.e together with the
 * Throwable from task.h().
 */
package app.cloud;

import android.util.Log;

import app.util.AppLog;
import b.i.a.b.m.i_2;

import s.u.c.h;

public final class DataInsertLogger<TResult> implements b.i.a.b.m.d<Void> {
    public final FitHistory owner;

    public DataInsertLogger(FitHistory fitHistory) {
        this.owner = fitHistory;
    }

    @Override
    public final void a(i_2<Void> task) {
        h.e(task, "task");
        if (task.l()) {
            AppLog.Logger logger = AppLog.logger;
            String tag = this.owner.tag;
            logger.logWithTag(tag, "Data insert was successful!");
            return;
        }
        String tag2 = this.owner.tag;
        Log.e(tag2, "There was a problem inserting the dataset.", task.h());
    }
}
