/*
 * Completion callback for a Boolean task that writes one of two fixed log lines, picked by the
 * task's l() result. INSTANCE is a shared object with no state.
 */
package app.core;

import app.util.AppLog;

import b.i.a.b.m.i_2;

import com.dradanor.orunningplus.OSportApplciation;

public final class FetchActivateListener<TResult> implements b.i.a.b.m.d<Boolean> {
    public static final FetchActivateListener INSTANCE = new FetchActivateListener();

    @Override
    public final void a(i_2<Boolean> task) {
        OSportApplciation application = OSportApplciation.emptyInstance;
        if (task.l()) {
            AppLog.Companion.v("fetchAndActivate  success");
        } else {
            AppLog.Companion.v("fetchAndActivate  fail");
        }
    }
}
