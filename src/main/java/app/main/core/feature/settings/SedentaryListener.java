package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.HealthActivity;

/**
 * The sedentary reminder row opens the reminder editor with RemindType 0.
 */
public final class SedentaryListener implements View.OnClickListener {
    public final HealthActivity activity;

    public SedentaryListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HealthActivity.startReminderSet(activity, 0);
    }
}
