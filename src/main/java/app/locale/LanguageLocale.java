/*
 * Resolves the app locale from the language saved in the language_setting preferences, falling
 * back to the device default when it is missing or empty.
 */
package app.locale;

import android.content.Context;

import java.util.Locale;

public final class LanguageLocale {

    public static Locale currentLocale;

    public static Locale loadLocale(Context context) {
        // The locale is cached after the first call, so later changes to the saved setting are not
        // picked up while currentLocale stays non-null.
        if (currentLocale == null) {
            String languageJP = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE).getString("key_language", null);
            String countryJP = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE).getString("key_country", null);
            // A saved language with no saved country builds a locale from the language
            // alone.
            if (languageJP != null && !"".equals(languageJP)) {
                currentLocale = new Locale(languageJP, countryJP == null ? "" : countryJP);
            } else {
                currentLocale = Locale.getDefault();
            }
        }
        return currentLocale;
    }
}
