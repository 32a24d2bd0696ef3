package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.HealthActivity;

/**
 * The drink-water reminder row opens the reminder editor with RemindType 2.
 */
public final class DrinkListener implements View.OnClickListener {
    public final HealthActivity activity;

    public DrinkListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HealthActivity.startReminderSet(activity, 2);
    }
}
