/*
 * Activity lifecycle callbacks that act only on creation. Each newly created activity is passed to
 * LocaleUtils.updateLocale, and every other callback does nothing. The callbacks have an effect
 * only once they are registered on the Application.
 */
package app.main.sport.util.locale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.locale.LocaleUtils;

/**
 * Gives every activity the app's chosen language as it is created.
 */
public final class LocaleActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LocaleUtils.updateLocale(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
