/*
 * Checks that a language picked in LanguageSetActivity is saved and used. BleService is first
 * built from the service intent the application already started. The list is laid out at a fixed
 * size and its fourth row is tapped. Then the test checks the choice in both preference stores and
 * in the resources' locale, and that MainActivity was started with a cleared task.
 */
package com.dradanor.orunningplus.function.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewIds;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** L6: a language picked from the list is kept, becomes the app's locale, and the app restarts on the main screen. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.language")
public class LanguageSetTest {

    @Test
    public void pickedLanguageIsKeptAppliedAndTheAppRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        // getNextStartedService returns the intent the application started at launch, so the
        // service is built from that intent.
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
        LanguageSetActivity screen = Robolectric.buildActivity(LanguageSetActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ViewIds.rv_language);
        // Exact measure specs give the list a real size; without a layout it has no row views to
        // tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // Row index 3 is expected to be German: every assertion below reads de.
        list.getChildAt(3).performClick();

        assertEquals("de_DE", PreferenceHelper.getString("APP_LANGUAGE", ""));
        assertEquals("de", app.getSharedPreferences("language_setting", 0).getString("key_language", ""));
        assertEquals("de", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Masking keeps only the CLEAR_TASK bit, so other flags set on the restart intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
