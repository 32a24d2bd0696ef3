/*
 * Reports a failed dial fetch to the presenter's view. When no view is attached, the failure is
 * dropped silently.
 */
package app.dial.sync;

import app.home.overview.DialCallback;

public final class DialFetchErrorConsumer<T> implements q.a.n0.g {
    public final DialPresenter presenter;

    public DialFetchErrorConsumer(DialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object th) {
        // view is read at the moment the callback fires, so a detachView call made before then
        // suppresses the notification.
        DialCallback dialCallback = this.presenter.view;
        if (dialCallback != null) {
            dialCallback.onDialLoadFailed();
        }
    }
}
