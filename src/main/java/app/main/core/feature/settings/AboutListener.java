/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to AboutActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.about.AboutActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The About row opens the version screen.
 */
public final class AboutListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public AboutListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(AboutActivity.class);
    }
}
