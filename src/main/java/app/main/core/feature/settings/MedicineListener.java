package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.HealthActivity;

/**
 * The medicine reminder row opens the reminder editor with RemindType 9.
 */
public final class MedicineListener implements View.OnClickListener {
    public final HealthActivity activity;

    public MedicineListener(HealthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HealthActivity.startReminderSet(activity, 9);
    }
}
