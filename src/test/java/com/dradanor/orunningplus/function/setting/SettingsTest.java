/*
 * Drives the Settings tab of a freshly built MainActivity through Robolectric, reaching each
 * sub-screen by tapping a row or view and then building the Activity from the Intent that tap
 * started. Rows are found by the first visible text inside each RecyclerView child, after the list
 * is laid out tall enough to bind them. Connection state lives in the BleService from
 * ScanListBinding.hub() and, as the class comments say, outlives a single test, so connect()
 * returns early when already linked. The name-ascending order is what lets the l1l2 test see the
 * disconnected list before anything connects. Watch.SENT is cleared before each test so the awaits
 * match only that test's commands.
 */
package com.dradanor.orunningplus.function.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.connect.ScanListBinding;
import app.ui.today.TodayCircleFragment;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.about.AboutActivity;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.display.DisplaySetActivity;
import com.dradanor.orunningplus.function.key.KeyCheckActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.settings.SystemSetActivity;
import com.dradanor.orunningplus.function.unit.UnitSetActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import stub.watch.Watch;

/**
 * The Settings tab and its Advanced hub, as the user opens them from the main screen: the list and
 * its device rows (L1; the user-manual row is only for other packages, P7), the hub's FitCloud-only
 * rows (L2), the temperature unit sent to the watch
 * (L4), the Today page as circles (L7), About with the version (P8, its logo's hidden taps opening the key check).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.setting")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    /**
     * Device name carried by the scan answers and matched as the row text tapped on the connect
     * screen.
     */
    static final String NAME = "Watch FITCLOUD";
    /**
     * Shared service whose isConnected() tells connect() whether a scan is still needed.
     */
    BleService hub;
    MainActivity main;

    /**
     * The tab click queues fragment work, so the looper is idled before any test reads the rows.
     */
    @Before
    public void openSettings() {
        Watch.SENT.clear();
        hub = ScanListBinding.hub();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_settings).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs first (the class's sandbox keeps the watch connected from test to test). */
    @Test
    public void l1l2TheRowsFollowTheConnectedWatch() throws Exception {
        // Expected rows with no watch, in display order; assertEquals on the lists checks both
        // their count and their order, so a firmware or reset row here would fail.
        int[] fixed = {R.string.settings_profile, R.string.dailygoal, R.string.settings_conn, R.string.settings_find,
                R.string.settings_googlefit, R.string.settings_notifi, R.string.settings_weather, R.string.settings_camera,
                R.string.settings_advanced, R.string.settings_help, R.string.settings_privacy_policy};
        List<String> expected = new ArrayList<>();
        for (int text : fixed) {
            expected.add(main.getString(text));
        }
        assertEquals(expected, rows());
        // With no watch, tapping find only shows the not-connected toast.
        row(main.getString(R.string.settings_find)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.device_state_not_conn), ShadowToast.getTextOfLatestToast());
        // The hub opened without a watch hides the health row and shows the wake row.
        SystemSetActivity alone = advanced();
        assertEquals(View.GONE, alone.findViewById(R.id.ll_health_fitcloud).getVisibility());
        assertEquals(View.VISIBLE, alone.findViewById(R.id.ll_wake).getVisibility());

        connect();
        List<String> shown = rows();
        // Index 2 is the connect row, which now reads disconnect.
        assertEquals(main.getString(R.string.settings_disconn), shown.get(2));
        // Firmware and reset rows appear only once connected; the message prints the whole list if
        // either is missing.
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.settings_firmware)) && shown.contains(main.getString(R.string.settings_reset)));
        row(main.getString(R.string.settings_find)).performClick();
        PeerWiring.await(() -> Watch.SENT.contains("fitcloud find"));
        // This local hub is the Advanced screen and shadows the service field for the rest of the
        // method.
        SystemSetActivity hub = advanced();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ll_health_fitcloud).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.ll_heart).getVisibility());
    }

    /**
     * Connects first so the unit change has a watch to reach; rl_unit_4 picks Fahrenheit, stored
     * as 1.
     */
    @Test
    public void l4FahrenheitIsKeptShownAndSentToTheWatch() throws Exception {
        connect();
        UnitSetActivity units = open(advanced(), R.id.ll_display_unit, UnitSetActivity.class);
        units.findViewById(R.id.rl_unit_4).performClick();
        // The default 0 is returned when nothing is stored, so reading 1 shows the click wrote the
        // preference.
        assertEquals(1, PreferenceHelper.getInt("CURR_UNIT_TEMP", 0));
        // The check mark moves: row 4's shows and row 3's hides.
        assertEquals(View.VISIBLE, units.findViewById(R.id.iv_select_4).getVisibility());
        assertEquals(View.GONE, units.findViewById(R.id.iv_select_3).getVisibility());
        // function switches: bits 0-2 on (12-hour clock), 3 metric, 4 Fahrenheit
        PeerWiring.await(() -> Watch.SENT.contains("fitcloud functionConfig 10111"));
    }

    /**
     * Needs no watch: TODAY_TYPE 1 is a local preference, checked by opening the Today tab.
     */
    @Test
    public void l7CirclesChosenInDisplayBecomeTheTodayPage() {
        DisplaySetActivity display = open(advanced(), R.id.ll_display, DisplaySetActivity.class);
        display.findViewById(R.id.rb_today_circle).performClick();
        assertEquals(1, PreferenceHelper.getInt("TODAY_TYPE", 0));
        main.findViewById(R.id.tab_today).performClick();
        ShadowLooper.idleMainLooper();
        // The flag is OR-ed over every fragment, so it passes when at least one visible
        // TodayCircleFragment exists, whatever order the fragment list is in.
        boolean circles = false;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            circles |= page instanceof TodayCircleFragment && page.isVisible();
        }
        assertTrue(circles);
    }

    @Test
    public void p8AboutShowsTheVersionNameAndCode() {
        // The version name "1.0" is shown after the firmware label, and the version code 1 appears
        // as "(1)" in the date view.
        AboutActivity about = open(advanced(), R.id.ll_about, AboutActivity.class);
        assertEquals(main.getString(R.string.firmware_version) + " : 1.0", text(about, R.id.tv_about_version));
        assertEquals("(1)", text(about, R.id.tv_about_date));
        // four quick taps on the logo open the key check; three do not
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Drops whatever About has started so far, so the first null check sees only what the logo
        // taps start.
        shadowOf(about).clearNextStartedActivities();
        // Each check runs before its tap: after taps 1, 2 and 3 nothing has started, and only the
        // check after the loop sees tap 4's start.
        for (int tap = 1; tap <= 4; tap++) {
            assertEquals(null, shadowOf(about).getNextStartedActivity());
            about.findViewById(R.id.rl_logo).performClick();
        }
        assertEquals(KeyCheckActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    /** Settings → Connect device, where the watch in range is tapped; back on Settings once connected. */
    void connect() throws Exception {
        // The early return lets any test call this without a second scan.
        if (hub.isConnected()) {
            return;
        }
        StandInWatch.answerScans("fitcloud", "AA:BB:CC:DD:EE:41", NAME);
        // The connect row opens the scan screen; the scan answers are set up beforehand so they
        // are ready when it scans.
        ConnectActivity screen = open(main, row(main.getString(R.string.settings_conn)), ConnectActivity.class);
        ScanListBinding.tapRow(screen, NAME);
        // Waits until both the link is up and the connect screen is closing, which puts the user
        // back on Settings.
        PeerWiring.await(() -> hub.isConnected() && screen.isFinishing());
    }

    SystemSetActivity advanced() {
        return open(main, row(main.getString(R.string.settings_advanced)), SystemSetActivity.class);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    RecyclerView list() {
        RecyclerView rows = main.findViewById(R.id.rv_settings);
        // A 0 spec is MeasureSpec.UNSPECIFIED, and the 1080 by 8000 layout gives the RecyclerView
        // room to bind every row, since it creates views only for rows that fit.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 8000);
        return rows;
    }

    /** The first text of each Settings row. */
    List<String> rows() {
        // Children are in top-to-bottom order after layout; a row with no visible text adds null.
        List<String> texts = new ArrayList<>();
        RecyclerView rows = list();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(firstText(rows.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Re-lays the list on every call, so the lookup sees rows that changed after connecting.
     */
    View row(String text) {
        RecyclerView rows = list();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text.equals(firstText(rows.getChildAt(i)))) {
                return rows.getChildAt(i);
            }
        }
        // The failure lists every row's text to show what was there instead.
        throw new AssertionError("no row " + text + " in " + rows());
    }

    /**
     * Depth-first, children in order: returns the first TextView that is itself VISIBLE and
     * non-empty, checking only that view's own visibility, not its parents'. A leaf that is not
     * such a TextView yields null, and the search moves on to its next sibling.
     */
    static String firstText(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        return open(from, from.findViewById(id), type);
    }

    /** Taps the view; returns the screen of this type that it opened (other requests the screen made before are passed over). */
    static <T extends Activity> T open(Activity from, View tapped, Class<T> type) {
        tapped.performClick();
        // Idles so click handlers that post their work run before the started intents are read.
        ShadowLooper.idleMainLooper();
        // Drains Shadow's queue of started intents, dropping ones without a component or of
        // another class, so they are gone for later checks; setup() runs the screen to resumed
        // with the matching Intent, so its extras reach it.
        for (Intent opened; (opened = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (opened.getComponent() != null && type.getName().equals(opened.getComponent().getClassName())) {
                return Robolectric.buildActivity(type, opened).setup().get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not opened");
    }
}
