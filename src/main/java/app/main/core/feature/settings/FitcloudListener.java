package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The FitCloud health auto-monitoring row opens the reminder editor with RemindType 8.
 */
public final class FitcloudListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public FitcloudListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SystemSetActivity.startReminderSet(activity, 8);
    }
}
