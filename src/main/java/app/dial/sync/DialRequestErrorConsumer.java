/*
 * Handles a failed dial request by logging the throwable with a fixed prefix and then telling the
 * attached view that loading failed. When no view is attached, only the log entry is written.
 */
package app.dial.sync;

import app.home.overview.DialCallback;
import app.util.AppLog;

import app.support.StringFormat;

public final class DialRequestErrorConsumer<T> implements q.a.n0.g {
    public final DialPresenter presenter;

    public DialRequestErrorConsumer(DialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object th) {
        // The argument must be a Throwable, or this cast throws ClassCastException.
        StringFormat.logError("请求表盘失败 ", (Throwable) th, AppLog.logger);
        DialCallback dialCallback = this.presenter.view;
        if (dialCallback != null) {
            dialCallback.onDialLoadFailed();
        }
    }
}
