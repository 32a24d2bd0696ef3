/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to GestureActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.advanced.GestureActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The Wake row opens the raise-to-wake setting.
 */
public final class WakeListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public WakeListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(GestureActivity.class);
    }
}
