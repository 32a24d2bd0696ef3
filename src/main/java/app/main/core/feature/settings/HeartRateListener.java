/*
 * Click listener for the system-settings screen. Each click calls
 * SystemSetActivity.startReminderSet with its activity and the fixed value 1.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The heart-rate auto-monitoring row opens the reminder editor with RemindType 1.
 */
public final class HeartRateListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public HeartRateListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SystemSetActivity.startReminderSet(activity, 1);
    }
}
