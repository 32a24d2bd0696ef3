package com.sport.app.util.language;

import android.content.res.Resources;

import com.shared.core.util.locale.LocaleHelper;

import java.util.Locale;

public final class LocaleConstants {

    /**
     * The phone's own language, which the "auto" language choice follows. Taken from the system
     * resources, which the app's language choice does not change, and kept current by
     * LocaleComponentCallbacks.
     */
    public static Locale systemLocale = LocaleHelper.getLocale(Resources.getSystem().getConfiguration());
}
