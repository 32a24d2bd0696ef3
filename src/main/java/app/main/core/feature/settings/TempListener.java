package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The temperature auto-monitoring row opens the reminder editor with RemindType 6.
 */
public final class TempListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public TempListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SystemSetActivity.startReminderSet(activity, 6);
    }
}
