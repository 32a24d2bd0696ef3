/*
 * Drives the detail screens opened from the main screen's cards against a bound watch that reads
 * its readings from a temporary text file. Setup writes that file, binds the watch, waits for
 * today's sync to finish, opens the main screen and grants the permissions it asks for. Each test
 * then taps one card through details(), builds the activity that tap started and checks its texts,
 * chart points or record rows. The lookup helpers walk view trees by id and text prefix, and
 * click() climbs to a clickable ancestor and lets the main looper run, so views show the tap's
 * effect before the next assertion.
 */
package com.dradanor.orunningplus.function.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.device.WristbandDevice;
import app.calories.day.CaloriesDayFragment;
import app.connect.ScanListBinding;
import app.sleep.detail.query.HeartRateFragment;
import app.ui.stepdetail.month.StepMonthFragment;
import app.ui.stepweek.StepWeekDetailFragment;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.details.bpDeatails.BPDetailsActivity;
import com.dradanor.orunningplus.function.details.tempDeatails.TempDetailsActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.osportplus.function.bloodoxygen.BloodOxygenActivity;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.intersales.denverbfh14.R;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;

/**
 * The detail screens a Today card opens, after a FitCloud watch bound from the scan list has
 * synced: steps by week and month and the day's calories, heart rate by day and week, and a day's
 * blood pressure, blood oxygen and temperature with the
 * date strip moved back to yesterday. The watch's latest readings are filed today.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.details")
public class DetailsTest {
    /**
     * Shared pattern for the watch file's timestamps and the expected date texts; with it
     * today.substring(0, 7) is the year and month, and substring(8) the two-digit day of month.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    final String today = DAY.format(new Date());
    /**
     * Exactly 24 hours before now; the pressure, oxygen and temperature readings are filed on this
     * day, which those screens reach with one tap on "<".
     */
    final String yesterday = DAY.format(new Date(System.currentTimeMillis() - 86_400_000L));
    /**
     * Set in setup and read by cards() and details(), which tap its cards and take the activities
     * it starts.
     */
    MainActivity main;

    @Before
    public void bindAWatchAndOpenToday() throws Exception {
        File data = File.createTempFile("watch", ".txt");
        // One reading per line: kind, timestamp, then values. Today's steps sum to 1200 + 3800 =
        // 5000; the three heart rates give max 95, min 64 and mean 231 / 3 = 77; yesterday holds
        // three readings of each other kind. The trailing empty string ends the text with a
        // newline.
        Files.writeString(data.toPath(), String.join("\n", "setting battery 80",
                "step " + today + "T08:00 1200", "step " + today + "T09:00 3800",
                "heart 2025-12-31T08:00 72", "heart 2025-12-31T10:30 95", "heart 2025-12-31T12:00 64",
                "pressure " + yesterday + "T08:00 121 79", "pressure " + yesterday + "T12:30 135 88", "pressure " + yesterday + "T18:10 112 70",
                "oxygen " + yesterday + "T07:00 97", "oxygen " + yesterday + "T11:00 94", "oxygen " + yesterday + "T15:00 99",
                "temperature " + yesterday + "T08:00 36.5", "temperature " + yesterday + "T13:00 37.2", "temperature " + yesterday + "T20:00 36.1", ""));
        // Set before the bind below, so the path is in place when the watch link is made.
        System.setProperty("stub.watch.data", data.getPath());
        PreferenceHelper.putFloat("PP_VERSION", 9f);
        // Binds through the scan list's path with the given kind, address and name, and returns
        // the service that owns the link.
        BleService service = ScanListBinding.bind("fitcloud", "AA:BB:CC:DD:EE:31", "Watch FITCLOUD");
        UserInfo user = service.getUserInfo();
        // The weight is saved before the sync and before the main screen opens; the calories test
        // only compares the card with the day page, so no calories figure is fixed here.
        user.setWeight(70f);
        service.saveUserInfo(user);
        // Blocks until the device's today query exists and has been disposed, taken as the end of
        // today's sync; opening the main screen earlier could show cards before the readings are
        // stored.
        PeerWiring.await(() -> {
            Disposable sync = WristbandDevice.Companion.getDeviceLazy().getValue().getTodayQueryDisposable();
            return sync != null && sync.isDisposed();
        });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the user allows what the main screen asks for
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Granting in the shadow application makes later permission checks pass, and the callback
        // below tells the activity the same.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros and PERMISSION_GRANTED is 0, so every requested permission
        // is reported granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // Runs the work the grant posted before any test reads the cards.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void stepsByWeekAndMonthAndTheDaysCalories() {
        // Opens the screen behind the steps card; its week page is read first.
        FragmentActivity steps = details(R.id.tv_step_line, DetailsActivity.class);
        View week = page(steps, StepWeekDetailFragment.class);
        // Moves to the Sunday of the current week in the default locale, the date the week strip's
        // text is expected to start with.
        Calendar sunday = Calendar.getInstance();
        sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        text(week, R.id.dsv_week, DAY.format(sunday.getTime()) + " ~ ");
        // 1200 + 3800 from today's two step readings.
        assertEquals("5000", text(week, R.id.tv_step));
        // The previous week holds no step readings, so its total is 0.
        click(text(week, R.id.dsv_week, "<"));
        assertEquals("0", text(week, R.id.tv_step));

        // The tab's own text is found under nts_detail, and click() climbs to its clickable
        // parent.
        click(text(steps.findViewById(R.id.nts_detail), R.id.nts_detail, "Month"));
        View month = page(steps, StepMonthFragment.class);
        // The month strip is expected to start with today's yyyy-MM part.
        text(month, R.id.dsv_month, today.substring(0, 7));
        assertEquals("5000", text(month, R.id.tv_step));
        // parseInt drops a leading zero, so on day 05 the one bar expected is "5:5000"; points()
        // leaves out the empty days.
        assertEquals(List.of(Integer.parseInt(today.substring(8)) + ":5000"), points(month.findViewById(R.id.bc_step_month_detail)));

        // Read from the card before it is tapped, then compared with the day page's figure.
        String calories = text(cards(), R.id.tv_calories_line);
        FragmentActivity day = details(R.id.tv_calories_line, DetailsActivity.class);
        assertEquals(calories, text(page(day, CaloriesDayFragment.class), R.id.tv_calories));
    }

    @Test
    public void heartRateOfAPickedDayAndItsWeek() {
        // the day is picked in the calendar from Today's date strip
        click(text(main.findViewById(R.id.dsv_day), R.id.dsv_day, today.substring(8).replaceFirst("^0", "")));
        // The tap starts the calendar for a result; receiveResult below hands back the day the
        // heart readings are filed on as the picked date.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, 2, new Intent().putExtra("SELECT_DATE", "2025-12-31"));
        ShadowLooper.idleMainLooper();

        FragmentActivity heart = details(R.id.tv_hr_line, DetailsActivity.class);
        View day = page(heart, HeartRateFragment.class);
        // From 72, 95 and 64: max 95, min 64, mean 231 / 3 = 77.
        assertEquals(List.of("95", "64", "77"), List.of(text(day, R.id.tv_hr_max), text(day, R.id.tv_hr_min), text(day, R.id.tv_hr_avg)));
        click(text(heart.findViewById(R.id.nts_detail), R.id.nts_detail, "Week"));
        // Monday 29 December to Sunday 4 January: the Wednesday holds the day's mean
        View week = null;
        // Every fragment is cast to HeartRateFragment and the one with mode 1 is taken as the week
        // page, because page() would return the first of that type, the day page.
        for (Fragment fragment : heart.getSupportFragmentManager().getFragments()) {
            if (((HeartRateFragment) fragment).mode == 1) {
                week = fragment.requireView();
            }
        }
        BarLineChartBase<?> chart = week.findViewById(R.id.cc_heart);
        List<String> labels = new ArrayList<>();
        // Asks the x-axis formatter for the labels of slots 0 to 6.
        for (int i = 0; i < 7; i++) {
            labels.add(chart.getXAxis().getValueFormatter().getAxisLabel(i, chart.getXAxis()));
        }
        assertEquals(List.of("29/12", "30/12", "31/12", "1/1", "2/1", "3/1", "4/1"), labels);
        // Only slot 2, the Wednesday, has a value, the picked day's mean 77; points() drops the
        // zero days.
        assertEquals(List.of("2:77"), points(chart));
        assertEquals("77", text(week, R.id.tv_hr_avg));
    }

    @Test
    public void bloodPressureOfADay() {
        Activity screen = details(R.id.tv_bp_line, BPDetailsActivity.class);
        // One step back from today to yesterday, where the pressure readings are filed.
        click(text(screen.findViewById(R.id.dsv_day), R.id.dsv_day, "<"));
        // Values read diastolic/systolic: the highest reading 135/88 at 12:30 and the lowest
        // 112/70 at 18:10.
        assertEquals(List.of("88/135", "12:30", "70/112", "18:10"), summary(screen));
        // One time and one value per reading, in time order.
        assertEquals(List.of("08:00", "79/121", "12:30", "88/135", "18:10", "70/112"), rows(screen));
        // the day before holds no readings
        click(text(screen.findViewById(R.id.dsv_day), R.id.dsv_day, "<"));
        // Placeholders are shown when the day holds no readings.
        assertEquals(List.of("--/--", "-- : --", "--/--", "-- : --"), summary(screen));
    }

    @Test
    public void bloodOxygenOfADay() {
        Activity screen = details(R.id.tv_bo_line, BloodOxygenActivity.class);
        click(text(screen.findViewById(R.id.dsv_day), R.id.dsv_day, "<"));
        // Highest 99 and lowest 94; both time fields are expected empty on this screen.
        assertEquals(List.of("99%", "", "94%", ""), summary(screen));
        assertEquals(List.of("07:00", "97%", "11:00", "94%", "15:00", "99%"), rows(screen));
    }

    @Test
    public void temperatureOfADayInFahrenheit() {
        // Set before the screen opens; the expected texts show that value 1 gives Fahrenheit.
        PreferenceHelper.put("CURR_UNIT_TEMP", 1);
        Activity screen = details(R.id.tv_temp_line, TempDetailsActivity.class);
        click(text(screen.findViewById(R.id.dsv_day), R.id.dsv_day, "<"));
        // Celsius times 1.8 plus 32, one decimal: 37.2 gives 98.96, shown 99.0; 36.1 gives 96.98,
        // shown 97.0; 36.5 gives 97.7.
        assertEquals(List.of("99.0°F", "13:00", "97.0°F", "20:00"), summary(screen));
        assertEquals(List.of("08:00", "97.7°F", "13:00", "99.0°F", "20:00", "97.0°F"), rows(screen));
    }

    /**
     * Lays the card list out on a 1080 by 8000 area so its rows exist as children before they are
     * searched; measure(0, 0) passes unspecified specs.
     */
    RecyclerView cards() {
        RecyclerView cards = main.findViewById(R.id.rv_cards);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 8000);
        return cards;
    }

    /** Taps the Today card holding this view; returns the screen it opens. */
    <T extends FragmentActivity> T details(int id, Class<T> type) {
        // Every card whose tree holds the id is tapped.
        RecyclerView cards = cards();
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i).findViewById(id) != null) {
                cards.getChildAt(i).performClick();
            }
        }
        // Expects the tap to have started an activity of the given class; that same intent builds
        // the screen, so it receives the extras the app sent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, opened).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Returns the view of the first attached fragment of the type, and fails the test when there
     * is none.
     */
    static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Order: highest value, its time, lowest value, its time.
     */
    static List<String> summary(Activity screen) {
        return List.of(text(screen, R.id.tv_max_value), text(screen, R.id.tv_max_time), text(screen, R.id.tv_min_value), text(screen, R.id.tv_min_time));
    }

    /**
     * The 4000-pixel height lets the day's record rows be laid out before they are read; each row
     * adds its time, then its value.
     */
    static List<String> rows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_records);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.tv_bp_time));
            rows.add(text(list.getChildAt(i), R.id.tv_bp_data));
        }
        return rows;
    }

    /** The chart's entries with a value, as x:y. */
    static List<String> points(BarLineChartBase<?> chart) {
        // x and y are both cut to int, so a y of 77.6 would read 77; a y of exactly 0 is what
        // leaves an entry out.
        List<String> points = new ArrayList<>();
        for (Object set : chart.getData().getDataSets()) {
            for (Object value : ((IDataSet<?>) set).getValues()) {
                Entry entry = (Entry) value;
                if (entry.getY() != 0) {
                    points.add((int) entry.getX() + ":" + (int) entry.getY());
                }
            }
        }
        return points;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view inside the one with this id whose text starts with the given one. */
    static View text(View root, int id, String text) {
        // If no view has the id, find() gets null and returns null, so the assertion fails naming
        // the text that was sought.
        View found = find(root.getId() == id ? root : root.findViewById(id), text);
        assertTrue("no " + text, found != null);
        return found;
    }

    /**
     * Depth-first and pre-order, so the first match in tree order wins even when a later view's
     * text equals the prefix exactly.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View view) {
        // Text views inside tabs, strips and rows need not be clickable themselves, so the tap
        // goes to the nearest clickable ancestor, or to the topmost view when none is.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the handlers posted by the tap run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
