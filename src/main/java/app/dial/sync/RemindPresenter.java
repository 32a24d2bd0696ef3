package app.dial.sync;

import app.home.overview.RemindCallback;
import app.home.overview.RemindView;
import app.mvp.ActivityObserver;
import app.util.AppLog;

import app.support.StringFormat;

import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.LinkedHashSet;
import java.util.List;

import s.u.c.h;

/**
 * Loads the reminders that match the filter in RemindPresenter$loadRemindList$1 and passes them to
 * an attached RemindView. The view is set by attachView and cleared by detachView; while it is
 * null, loadRemindList still runs the lookup and the log but shows nothing.
 */
public final class RemindPresenter implements RemindCallback {
    public RemindView view;

    @Override
    public void attachView(ActivityObserver activityObserver) {
        h.e(activityObserver, "mRootView");
        // The observer must also implement RemindView, or this cast throws ClassCastException.
        this.view = (RemindView) activityObserver;
    }

    @Override
    public void loadRemindList() {
        List reminds = RealmExtensionsKt.j(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047, null), RemindPresenter$loadRemindList$1.INSTANCE);
        StringBuilder builder = StringFormat.newBuilder("address ");
        BleService service = BleService.getInstance();
        builder.append(service.getDeviceInfo().getBleAddress());
        builder.append("   queryRemind  ");
        // The logged count is taken before duplicates are removed, so it can be larger than the
        // number shown.
        builder.append(reminds.size());
        AppLog.logger.log(builder.toString());
        RemindView remindView = this.view;
        if (remindView != null) {
            h.e(reminds, "$this$toMutableSet");
            // The LinkedHashSet drops entries that are equal to an earlier one and keeps
            // first-seen order. For example, [a, b, a] becomes [a, b] before it reaches
            // showReminders.
            remindView.showReminders(s.q.e.r(new LinkedHashSet(reminds)));
        }
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
