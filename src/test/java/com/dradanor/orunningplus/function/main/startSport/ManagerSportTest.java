/*
 * Opens ManagerSportActivity with sports 1 and 4 enabled in SPORT_MODEL. It taps the first enabled
 * row twice, then the first available row, and saves. Trace: the first tap moves 1 out, leaving 4.
 * The second tap would remove the last sport, so a toast refuses it. Adding the run, sport 2,
 * gives 4:2, which is saved to the preference and returned as the activity's result. The plain
 * Application keeps the app's own Application class from running.
 */
package com.dradanor.orunningplus.function.main.startSport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppContext;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Sports move between the enabled and the available list, one must stay enabled, and Save keeps the enabled ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagerSportTest {

    /**
     * Rows exist only after measure and layout at an exact size; idling lets the adapters refresh
     * before the next tap.
     */
    private static void tap(RecyclerView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(row).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void enabledSportsAreChosenAndSaved() {
        // With the plain Application, AppContext is set by hand before PreferenceHelper is used.
        AppContext.setSApp(RuntimeEnvironment.getApplication());
        PreferenceHelper.putString("SPORT_MODEL", "1:4");
        ManagerSportActivity screen = Robolectric.buildActivity(ManagerSportActivity.class).setup().get();
        RecyclerView enabled = screen.findViewById(R.id.rv_enable_motion);
        RecyclerView available = screen.findViewById(R.id.rv_option_motion);

        tap(enabled, 0);
        tap(enabled, 0);
        assertEquals(screen.getString(R.string.last_one_tip), ShadowToast.getTextOfLatestToast());
        // the first sport on offer is the run, named as the Sport tab names it
        assertEquals(screen.getString(R.string.sport_type_run), ((TextView) available.getChildAt(0).findViewById(R.id.tv_sport_type)).getText().toString());
        tap(available, 0);
        screen.findViewById(R.id.toolbar_save).performClick();

        // The order is the enabled list's order: the kept 4 first, then the added 2.
        assertEquals("4:2", PreferenceHelper.getString("SPORT_MODEL", ""));
        // Result code 1 is what the screen sets on save; the int array repeats the saved ids.
        assertEquals(1, shadowOf(screen).getResultCode());
        assertArrayEquals(new int[]{4, 2}, shadowOf(screen).getResultIntent().getIntArrayExtra("result"));
    }
}
