/*
 * Click listener for the system-settings screen. Each click asks the SystemSetActivity it was
 * built with to navigate to LanguageSetActivity.
 */
package app.main.core.feature.settings;

import android.view.View;

import com.dradanor.orunningplus.function.language.LanguageSetActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;

/**
 * The Language row opens the language list.
 */
public final class LanguageListener implements View.OnClickListener {
    public final SystemSetActivity activity;

    public LanguageListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.navigateTo(LanguageSetActivity.class);
    }
}
