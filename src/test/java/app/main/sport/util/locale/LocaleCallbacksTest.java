/*
 * Registers LocaleActivityCallbacks on the application and checks that a newly created activity
 * takes LanguageLocale.currentLocale as its first configuration locale. Then, with APP_LANGUAGE
 * set to auto, it hands a French configuration to LocaleComponentCallbacks. It checks that both
 * LocaleConstants.systemLocale and the application's own resources follow that configuration.
 */
package app.main.sport.util.locale;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.locale.LanguageLocale;
import app.locale.LocaleUtils;
import app.util.AppContext;
import app.util.PreferenceHelper;
import com.sport.app.util.language.LocaleConstants;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleCallbacksTest {

    @Test
    public void chosenLanguageReachesNewActivitiesAndAutoFollowsThePhone() {
        Application app = RuntimeEnvironment.getApplication();
        // Both static application fields are filled before any callback runs.
        AppContext.sApp = app;
        LocaleUtils.application = app;
        app.registerActivityLifecycleCallbacks(new LocaleActivityCallbacks());
        LanguageLocale.currentLocale = Locale.GERMANY;

        // create() alone is enough for the activity to carry the German locale.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(Locale.GERMANY, activity.getResources().getConfiguration().getLocales().get(0));

        PreferenceHelper.putString("APP_LANGUAGE", "auto");
        Configuration phone = new Configuration();
        phone.setLocale(Locale.FRANCE);
        // The configuration is passed in directly, as the system would pass it when the phone's
        // language changes.
        new LocaleComponentCallbacks().onConfigurationChanged(phone);
        assertEquals(Locale.FRANCE, LocaleConstants.systemLocale);
        assertEquals(Locale.FRANCE, app.getResources().getConfiguration().getLocales().get(0));
    }
}
