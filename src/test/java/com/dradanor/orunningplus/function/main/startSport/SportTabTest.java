package com.dradanor.orunningplus.function.main.startSport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connect.ScanListBinding;
import app.util.DateUtils;

import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import stub.watch.Watch;

/**
 * The Sport tab of an OPLAYER watch: the sport chosen is the workout started, its voice and
 * display settings and goal, a GPS workout recorded, mirrored to the watch and saved, its history
 * and week statistics per mode.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.startSport")
public class SportTabTest {
    private static final String MAC = "C4:7A:3E:15:9B:2D";
    /** The phone's clock for what the app times on Rx's computation scheduler (countdown, workout timer, taps). */
    private final TestScheduler clock = new TestScheduler();

    /** A phone with no workouts yet, a watch told nothing yet: the sandbox of this class keeps both from test to test. */
    @Before
    public void noWorkouts() {
        RealmExtensionsKt.c(new SportBean());
        Watch.SENT.clear();
    }

    @After
    public void clockBack() {
        RxJavaPlugins.reset();
    }

    /** Binds an OPLAYER watch chosen in the scan list, then opens the main screen on its Sport tab; the phone's GPS is on. */
    private MainActivity sportTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user allowed nearby devices and location when the app asked
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(gps()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ScanListBinding.bind("oplayer", MAC, "Watch OPLAYER");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.tab_sport);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Picks the sport on the Sport tab, taps Go and allows location use: the workout screen opens. */
    private GpsSportActivity go(MainActivity main, int sport) {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        tap(main.findViewById(R.id.rv_sport_model), main.getString(sport));
        main.findViewById(R.id.cd_go).performClick();
        tap(ShadowDialog.getLatestDialog(), main.getString(android.R.string.ok));
        return Robolectric.buildActivity(GpsSportActivity.class, started(main, GpsSportActivity.class)).setup().get();
    }

    @Test
    public void runChosenOnTheSportTabIsRecordedMirroredToTheWatchAndListed() throws Exception {
        MainActivity main = sportTab();
        GpsSportActivity workout = go(main, R.string.sport_type_run);
        assertEquals(main.getString(R.string.sport_type_run), ((TextView) workout.findViewById(R.id.ttv_model)).getText().toString());

        pass(4); // the countdown: 3, 2, 1, go
        fix(52.520, 0);
        walk(300); // paused later, the run keeps its 300 steps
        pass(100);
        fix(52.529, 100);
        pass(100);
        assertEquals("00:03:20", ((TextView) workout.findViewById(R.id.ttv_sport_time)).getText().toString());
        workout.findViewById(R.id.iv_pause).performClick();
        pass(1);
        long paused = workout.sportTime;
        fix(52.600, 120); // paused: not tracked
        pass(60);
        assertEquals(paused, workout.sportTime);
        workout.findViewById(R.id.iv_restart).performClick();
        pass(1);
        pass(30);
        fix(52.530, 240);
        ShadowLooper.idleMainLooper();
        workout.findViewById(R.id.iv_pause).performClick();
        pass(1);
        workout.findViewById(R.id.iv_end).performClick();
        ShadowLooper.idleMainLooper();

        List<SportBean> saved = RealmExtensionsKt.k(new SportBean());
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).getModel());
        assertEquals(1.113f, saved.get(0).getDistance(), 0.0005f);
        assertEquals(workout.sportTime, saved.get(0).getSportTime());
        assertEquals(300, saved.get(0).getStep());
        assertTrue(workout.isFinishing());
        started(workout, SportDetailsActivity.class);
        // the watch was told: start, pause, resume, pause, end
        List<String> mirrored = new ArrayList<>();
        for (String line : Watch.SENT) {
            if (line.startsWith("oplayer 129 1 ")) {
                mirrored.add(line.substring(14));
            }
        }
        assertEquals(List.of("00", "02", "03", "02", "01"), mirrored);

        main.findViewById(R.id.ttv_total).performClick();
        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class, started(main, SportHistoryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_sport_history)).getAdapter().getItemCount());
    }

    @Test
    public void voiceAndTimeSwitchedOffInTheSettingsAreOffInTheWorkout() throws Exception {
        MainActivity main = sportTab();
        main.findViewById(R.id.iv_settings).performClick();
        MotionSettingsActivity settings = Robolectric.buildActivity(MotionSettingsActivity.class, started(main, MotionSettingsActivity.class)).setup().get();
        touch(settings.findViewById(R.id.sb_voice), 0.5f);
        touch(settings.findViewById(R.id.sb_time), 0.5f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        GpsSportActivity workout = go(main, R.string.sport_type_run);
        pass(4);
        assertEquals(View.INVISIBLE, workout.findViewById(R.id.ttv_sport_time).getVisibility());
        assertEquals(View.VISIBLE, workout.findViewById(R.id.ttv_center_text).getVisibility());
        assertEquals(List.of(), spoken());
    }

    @Test
    public void distanceGoalPickedOnTheWheelIsAnnouncedWhenReached() throws Exception {
        MainActivity main = sportTab();
        main.findViewById(R.id.iv_goal).performClick();
        MotionSettingsActivity goal = Robolectric.buildActivity(MotionSettingsActivity.class, started(main, MotionSettingsActivity.class)).setup().get();
        TextView shown = goal.findViewById(R.id.tv_text_main);
        tap(goal.findViewById(R.id.nts_sport_goal), main.getString(R.string.sport_chart_time));
        assertEquals("00:40:00", shown.getText().toString());
        tap(goal.findViewById(R.id.nts_sport_goal), main.getString(R.string.manage_distance));
        touch(goal.findViewById(R.id.pv_test), 0.95f); // the wheel's next row: 2.00 after 1.00
        assertEquals("2.00", shown.getText().toString());
        goal.findViewById(R.id.id_save).performClick();
        assertTrue(goal.isFinishing());

        go(main, R.string.sport_type_run);
        fix(52.520, 0);
        fix(52.529, 60);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), goals(main));
        fix(52.538, 120);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(main.getString(R.string.sport_goal) + " 2.0 " + main.getString(R.string.kmdistanceunit)), goals(main));
    }

    @Test
    public void historyShowsTheWorkoutsAndTheWeekOfTheChosenMode() throws Exception {
        // a run recorded on the phone today: 20 GPS fixes, 1.14 km
        workout(new Date(), 2, "", 1.14f, null);
        // a ride the watch recorded a year ago
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        workout(lastYear.getTime(), 6, MAC, 20f, null);
        MainActivity main = sportTab();

        main.findViewById(R.id.ttv_total).performClick();
        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class, started(main, SportHistoryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView workouts = history.findViewById(R.id.rv_sport_history);
        TextView times = history.findViewById(R.id.tv_sport_details_times);
        assertEquals(1, workouts.getAdapter().getItemCount());
        assertEquals("1 " + main.getString(R.string.sport_unit_times), times.getText().toString());
        assertEquals("1.14", ((TextView) history.findViewById(R.id.tv_sport_details_distance)).getText().toString());
        // the run's 357 s: 5 whole minutes
        assertEquals("00 : 05 : 00", ((TextView) history.findViewById(R.id.tv_sport_details_total_time)).getText().toString());

        for (int mode : new int[] {R.string.sport_type_cycing, R.string.sport_type_run}) {
            history.findViewById(R.id.tv_sport_mode).performClick();
            tap(ShadowDialog.getLatestDialog(), main.getString(mode));
            ShadowLooper.idleMainLooper();
            int count = mode == R.string.sport_type_run ? 1 : 0;
            assertEquals(count, workouts.getAdapter().getItemCount());
            assertEquals(count + " " + main.getString(R.string.sport_unit_times), times.getText().toString());
        }
    }

    @Test
    public void aWeekShowsEachDaysDistanceAndTheAveragePace() throws Exception {
        // the nearest week before this one that starts in one month and ends in the next of the same
        // year, and the runs on its first and last day
        int back = 0;
        Calendar first = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        do {
            back++;
            first.setTime(DateUtils.helper.firstDayOfWeek(new Date()));
            first.add(Calendar.WEEK_OF_YEAR, -back);
            last.setTime(first.getTime());
            last.add(Calendar.DAY_OF_MONTH, 6);
        } while (first.get(Calendar.MONTH) == last.get(Calendar.MONTH) || first.get(Calendar.YEAR) != last.get(Calendar.YEAR));
        workout(first.getTime(), 2, "", 1f, 300);
        workout(last.getTime(), 2, "", 2f, 360);
        MainActivity main = sportTab();

        main.findViewById(R.id.ttv_total).performClick();
        SportHistoryActivity history = Robolectric.buildActivity(SportHistoryActivity.class, started(main, SportHistoryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < back; i++) {
            tap(history.findViewById(R.id.dsv_week), "<");
        }
        ShadowLooper.idleMainLooper();
        // each day's bar is that day's distance
        List<Float> bars = new ArrayList<>();
        for (Object day : ((BarChart) history.findViewById(R.id.bc_sport_week)).getData().getDataSetByIndex(0).getValues()) {
            bars.add(((Entry) day).getY());
        }
        assertEquals(List.of(1f, 0f, 0f, 0f, 0f, 0f, 2f), bars);
        // 5'00" and 6'00" a km: 5'30" on average
        assertEquals("05'30\" /" + main.getString(R.string.kmdistanceunit) + " ", ((TextView) history.findViewById(R.id.tv_sport_details_pace)).getText().toString());
    }

    private static void workout(Date date, int model, String mac, float distance, Integer pace) {
        SportBean sport = new SportBean();
        sport.setId(sport.IncrementaID());
        sport.setDate(date);
        sport.setModel(model);
        sport.setMacAddress(mac);
        sport.setDistance(distance);
        sport.setSportTime(357);
        sport.setAvgPace(pace);
        sport.setYear(DateUtils.helper.getYear(date));
        sport.setMonth(DateUtils.helper.getMonth(date));
        sport.setDay(DateUtils.helper.getDayOfMonth(date));
        sport.setWeek(DateUtils.helper.getWeekOfYear(date));
        RealmExtensionsKt.p(sport);
    }

    private static LocationManager gps() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone's GPS gets a fix (2.5 m/s) at the latitude, the seconds given into the workout. */
    private static void fix(double latitude, long seconds) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(13.405);
        location.setSpeed(2.5f);
        location.setTime(1000 + seconds * 1000);
        location.setElapsedRealtimeNanos((1000 + seconds * 1000) * 1_000_000L);
        shadowOf(gps()).simulateLocation(location);
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The phone in the runner's pocket is jolted by each step, 0.4 s apart, and settles between them. */
    private static void walk(int steps) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (long step = 1; step <= steps; step++) {
            for (long half = 0; half < 2; half++) {
                shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {0, 0, half == 0 ? 15f : 9.8f}).setTimestamp((step * 400 + half * 200) * 1_000_000L).build());
            }
        }
    }

    /** The seconds pass on the phone. */
    private void pass(long seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** What the phone's speech engine said. */
    private static List<String> spoken() {
        ShadowTextToSpeech speech = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        return speech.getSpokenTextList();
    }

    private static List<String> goals(Context context) {
        List<String> goals = new ArrayList<>();
        for (String said : spoken()) {
            if (said.startsWith(context.getString(R.string.sport_goal))) {
                goals.add(said);
            }
        }
        return goals;
    }

    /** A finger's tap on the view at the given height (a share of it), in its middle across. */
    private static void touch(View view, float height) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() * height, 0));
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
