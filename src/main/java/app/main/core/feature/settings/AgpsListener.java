/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to AGPSActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.agps.AGPSActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The AGPS row opens the GPS assistance-data screen.
 */
public final class AgpsListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public AgpsListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(AGPSActivity.class);
    }
}
