/*
 * Asks the presenter to save the reminder and then finishes AddRemindActivity, so the save is
 * issued before the activity starts closing.
 */
package app.remind.listener;

import android.view.View;

import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class RemindCancelClickListener implements View.OnClickListener {
    public RemindCancelClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        activity.getPresenter().saveReminder();
        activity.finish();
    }

    public final AddRemindActivity activity;
}
