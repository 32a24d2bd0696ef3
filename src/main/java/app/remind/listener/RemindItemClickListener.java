/*
 * Forwards a tap on a reminder row to the adapter's delete listener, passing that row's
 * RemindBean.
 */
package app.remind.listener;

import android.view.View;

import com.dradanor.orunningplus.bean.RemindBean;

public final class RemindItemClickListener implements View.OnClickListener {
    public final ReminderAdapter adapter;
    public final RemindBean remindBean;

    public RemindItemClickListener(ReminderAdapter adapter, b.e.a.c.a.c helper, RemindBean remindBean) {
        this.adapter = adapter;
        this.remindBean = remindBean;
    }

    public final void onClick(View it) {
        // The listener is read at click time, so one set after construction is used; if none is
        // set, the tap does nothing.
        ReminderAdapter.ReminderDeleteListener deleteListener = this.adapter.deleteListener;
        if (deleteListener != null) {
            deleteListener.onDelete(this.remindBean);
        }

    }
}
