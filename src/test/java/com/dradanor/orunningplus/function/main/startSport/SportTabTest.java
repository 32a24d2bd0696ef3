package com.dradanor.orunningplus.function.main.startSport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connect.ScanListBinding;
import app.util.DateUtils;

import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;

/** The Sport tab of an OPLAYER watch: the sport chosen is the workout started (G1), its history and week statistics per mode (G9). */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.startSport")
public class SportTabTest {

    /** Binds an OPLAYER watch chosen in the scan list, then opens the main screen on its Sport tab. */
    private MainActivity sportTab() throws Exception {
        // the user allowed nearby devices when the app asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ScanListBinding.bind("oplayer", "C4:7A:3E:15:9B:2D", "Watch OPLAYER");
        PeerWiring.await(() -> BleService.getInstance().isConnected());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.tab_sport);
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void runningChosenOnTheSportTabIsTheWorkoutStarted() throws Exception {
        MainActivity main = sportTab();
        tap(main.findViewById(R.id.rv_sport_model), main.getString(R.string.sport_type_run));
        main.findViewById(R.id.cd_go).performClick();
        tap(ShadowDialog.getLatestDialog(), main.getString(android.R.string.ok));
        Intent start = started(main, GpsSportActivity.class);
        assertEquals(2, start.getIntExtra("model", 0));
        GpsSportActivity workout = Robolectric.buildActivity(GpsSportActivity.class, start).setup().get();
        assertEquals(main.getString(R.string.sport_type_run), ((TextView) workout.findViewById(R.id.ttv_model)).getText().toString());
    }

    @Test
    public void historyShowsTheWorkoutsAndTheWeekOfTheChosenMode() throws Exception {
        // a run recorded on the phone today: 20 GPS fixes, 1.14 km
        Date today = new Date();
        SportBean run = new SportBean();
        run.setId(run.IncrementaID());
        run.setDate(today);
        run.setModel(2);
        run.setDistance(1.14f);
        run.setSportTime(357);
        run.setYear(DateUtils.helper.getYear(today));
        run.setMonth(DateUtils.helper.getMonth(today));
        run.setDay(DateUtils.helper.getDayOfMonth(today));
        run.setWeek(DateUtils.helper.getWeekOfYear(today));
        RealmExtensionsKt.p(run);
        MainActivity main = sportTab();

        main.findViewById(R.id.ttv_total).performClick();
        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class, started(main, SportHistoryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView workouts = history.findViewById(R.id.rv_sport_history);
        TextView times = history.findViewById(R.id.tv_sport_details_times);
        assertEquals(1, workouts.getAdapter().getItemCount());
        assertEquals("1 " + main.getString(R.string.sport_unit_times), times.getText().toString());
        assertEquals("1.14", ((TextView) history.findViewById(R.id.tv_sport_details_distance)).getText().toString());

        for (int mode : new int[] {R.string.sport_type_cycing, R.string.sport_type_run}) {
            history.findViewById(R.id.tv_sport_mode).performClick();
            tap(ShadowDialog.getLatestDialog(), main.getString(mode));
            ShadowLooper.idleMainLooper();
            int count = mode == R.string.sport_type_run ? 1 : 0;
            assertEquals(count, workouts.getAdapter().getItemCount());
            assertEquals(count + " " + main.getString(R.string.sport_unit_times), times.getText().toString());
        }
    }

    /** The next activity that the screen started, skipping others it started first. */
    private static Intent started(Activity screen, Class<? extends Activity> type) {
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    private static void tap(View screen, String text) {
        if (!tapIn(screen, text)) {
            throw new AssertionError("no " + text);
        }
    }

    /** Taps the clickable view (a list's row) that holds the text; a list is laid out first. */
    private static boolean tapIn(View view, String text) {
        if (view instanceof RecyclerView) {
            view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 480, 800);
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapIn(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
