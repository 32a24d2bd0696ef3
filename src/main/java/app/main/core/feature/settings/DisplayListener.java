/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to DisplaySetActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.display.DisplaySetActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The Display row opens the display settings.
 */
public final class DisplayListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public DisplayListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(DisplaySetActivity.class);
    }
}
