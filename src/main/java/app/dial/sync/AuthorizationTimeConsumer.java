/*
 * Copies the time carried by a FirmAuthorization result into the owning presenter's dialSyncTime.
 * It does nothing else and does not touch the view.
 */
package app.dial.sync;

import com.dradanor.orunningplus.bean.FirmAuthorization;

public final class AuthorizationTimeConsumer<T> implements q.a.n0.g {
    public final DialPresenter presenter;

    public AuthorizationTimeConsumer(DialPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        // Any result other than a FirmAuthorization fails this cast with ClassCastException.
        FirmAuthorization firmAuthorization = (FirmAuthorization) o;
        this.presenter.dialSyncTime = firmAuthorization.getTime();
    }
}
