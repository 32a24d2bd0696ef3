/*
 * Logs the result of a Void update task under the owning FitHistory's tag. When task.l() is true
 * it writes an info line; otherwise it writes an error line with the Throwable from task.h().
 */
package app.cloud;

import android.util.Log;

import b.i.a.b.m.i_2;

import s.u.c.h;

public final class DataUpdateListener<TResult> implements b.i.a.b.m.d<Void> {
    public final FitHistory owner;

    public DataUpdateListener(FitHistory fitHistory) {
        this.owner = fitHistory;
    }

    @Override
    public final void a(i_2<Void> task) {
        h.e(task, "task");
        if (task.l()) {
            String tag = this.owner.tag;
            Log.i(tag, "Data update was successful.");
            return;
        }
        String tag2 = this.owner.tag;
        Log.e(tag2, "There was a problem updating the dataset.", task.h());
    }
}
