package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.HealthActivity;

/**
 * The meeting reminder row opens the reminder editor with RemindType 10.
 */
public final class MeetingListener implements View.OnClickListener {
    public final HealthActivity activity;

    public MeetingListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HealthActivity.startReminderSet(activity, 10);
    }
}
