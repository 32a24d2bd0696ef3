/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to UnitSetActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.function.unit.UnitSetActivity;

/**
 * The display-unit row opens the unit screen (distance and temperature).
 */
public final class DisplayUnitListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public DisplayUnitListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(UnitSetActivity.class);
    }
}
