/*
 * Click listener for the system-settings screen. Each click calls
 * SystemSetActivity.startReminderSet with its activity and the fixed value 3.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The do-not-disturb row opens the reminder editor with RemindType 3.
 */
public final class NotDisturbListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public NotDisturbListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SystemSetActivity.startReminderSet(activity, 3);
    }
}
