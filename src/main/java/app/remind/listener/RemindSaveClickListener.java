/*
 * Asks the presenter to show its time picker when clicked; no reminder is saved here and the
 * activity stays open.
 */
package app.remind.listener;

import android.view.View;

import com.dradanor.orunningplus.function.main.remind.AddRemindActivity;

public final class RemindSaveClickListener implements View.OnClickListener {
    public RemindSaveClickListener(AddRemindActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View it) {
        activity.getPresenter().showTimePicker();
    }

    public final AddRemindActivity activity;
}
