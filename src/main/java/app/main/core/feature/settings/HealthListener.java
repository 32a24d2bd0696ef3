/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to HealthActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.HealthActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The Health row opens the health-reminder list.
 */
public final class HealthListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public HealthListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(HealthActivity.class);
    }
}
