/*
 * Exposes the cached app locale through the static application context. updateLocale compares it
 * with a value taken from the resources configuration and calls a helper with the resources and
 * locale only when the two differ.
 */
package app.locale;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public final class LocaleUtils {

    public static Application application;

    /**
     * The application field must be assigned before the first call, because the locale is loaded
     * through it.
     */
    public static void updateLocale(Context context) {
        Resources resources = context.getResources();
        if (!b.l.a.a.k1.a.c0(resources.getConfiguration()).equals(LanguageLocale.loadLocale(application))) {
            b.l.a.a.k1.a.u1(resources, LanguageLocale.loadLocale(application));
        }
    }
    public static Locale getLocale() {
        return LanguageLocale.loadLocale(application);

    }
}
