package app.main.sport.util.locale;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import app.locale.LanguageLocale;
import app.locale.LocaleUtils;
import app.util.PreferenceHelper;

import com.shared.core.util.locale.LocaleHelper;
import com.sport.app.util.language.LocaleConstants;

/**
 * A configuration change carries the phone's language: it is kept as the system locale (the app's
 * language too while the choice is "auto"), and the app's language is put back on the application's
 * resources.
 */
public final class LocaleComponentCallbacks implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleConstants.systemLocale = LocaleHelper.getLocale(newConfig);
        if ("auto".equals(PreferenceHelper.getString("APP_LANGUAGE", "auto"))) {
            LanguageLocale.currentLocale = LocaleConstants.systemLocale;
        }
        LocaleUtils.updateLocale(LocaleUtils.application);
    }

    @Override
    public void onLowMemory() {
    }
}
