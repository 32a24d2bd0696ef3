/*
 * Loads a stub watch with records for yesterday and today, has it answer scans as a FitCloud
 * watch, and sets a sleep goal before each test. connectThroughSettings replays the user's path:
 * it grants the permissions, opens the Settings tab and Connect device, and taps the watch's row.
 * It then waits for the connect screen to finish and the today sync to be disposed, and returns to
 * the Today tab. The tests read the header, the cards, the detail screens, the circle view and a
 * day picked in the calendar. The text, click, cards, centre and details helpers find and lay out
 * views and read what they show.
 */
package app.sport.today;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.device.WristbandDevice;
import app.connect.ScanListBinding;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.BOBean;
import com.dradanor.orunningplus.bean.BPBean;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.bean.TempBean;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.calender.CalenderActivity;
import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.function.details.DetailsActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.reactivex.disposables.Disposable;
import io.realm.RealmModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

/**
 * Today and its detail screens after a FitCloud watch is connected through Settings → Connect
 * device and has synced yesterday and today: the header's link and battery, the cards
 * with the sleep summary and goal and the day's own blood pressure, the circles, a day
 * picked in the calendar, the sleep and distance Day details.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.sport.today")
public class TodayValuesTest {
    static final String MAC = "AA:BB:CC:DD:EE:23";
    /**
     * The name the connect list row is tapped by and the header must show.
     */
    static final String NAME = "Watch FITCLOUD";
    final String today = day(0);
    final String yesterday = day(-1);
    /**
     * Kept so the circle test can stop the watch.
     */
    StandInWatch watch;

    /**
     * Formats now plus offset whole days of 86,400,000 ms as yyyy-MM-dd; day(-1) is 24 hours back,
     * yesterday.
     */
    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + offset * 86_400_000L));
    }

    @Before
    public void bootWithAWatchOfYesterdayAndToday() throws Exception {
        // Steps 1200 + 3800 make the day's 5000. Sleep runs from yesterday 23:00 to today 06:15, 7
        // h 15 min. Pressure has one reading yesterday and one today, so the two days show
        // different values.
        StandInWatch.records("setting battery 80",
                "step " + today + "T08:00 1200", "step " + today + "T09:00 3800",
                "sleep " + yesterday + "T23:00 1", "sleep " + today + "T02:00 2", "sleep " + today + "T06:15 0",
                "heart " + today + "T08:00 72", "pressure " + yesterday + "T20:00 131 87", "pressure " + today + "T08:00 121 79",
                "oxygen " + today + "T08:00 97", "temperature " + today + "T08:00 36.5");
        ScanListBinding.hub();
        PreferenceHelper.putFloat("PP_VERSION", 9f);
        watch = StandInWatch.answerScans("fitcloud", MAC, NAME);
        UserInfo user = BleService.getInstance().getUserInfo();
        // 662 minutes, which the goal card shows as 11:02.
        user.setSleepGoal(662);
        BleService.getInstance().saveUserInfo(user);
    }

    @After
    public void tearDown() {
        // the watch and the store stay with this sandbox: the next test binds and syncs afresh
        BleService.getInstance().disconnect();
        for (RealmModel bean : new RealmModel[] {new StepBean(), new SleepBean(), new HeartRateBean(), new BPBean(), new BOBean(), new TempBean()}) {
            RealmExtensionsKt.c(bean);
        }
    }

    /** Main screen → Settings → Connect device; the watch is bound there and the screen closes, back to Today. */
    ActivityController<MainActivity> connectThroughSettings() throws Exception {
        // setup() runs the full start, which asks for permissions; the request is then read back
        // from the shadow.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // the user answers the start's permission request
        PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        main.get().findViewById(R.id.tab_settings).performClick();
        ShadowLooper.idleMainLooper();
        // Taps the settings row whose text is Connect device; click climbs from the label to its
        // clickable parent.
        click(text(main.get(), main.get().getString(R.string.settings_conn)));
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), opened.getComponent().getClassName());
        // The main screen pauses before Connect is set up and stops after it, the order Android
        // uses when one activity starts another.
        main.pause();
        ActivityController<ConnectActivity> connect = Robolectric.buildActivity(ConnectActivity.class, opened).setup();
        main.stop();
        // the watch answers the scan; the user taps its row
        ScanListBinding.tapRow(connect.get(), NAME);
        // The connect screen finishes itself once the watch is bound.
        PeerWiring.await(() -> connect.get().isFinishing());
        // Then waits until the today query's Disposable exists and is disposed, which marks the
        // end of the sync.
        PeerWiring.await(() -> {
            Disposable sync = WristbandDevice.Companion.getDeviceLazy().getValue().getTodayQueryDisposable();
            return sync != null && sync.isDisposed();
        });
        // Returns to the main screen in back-navigation order: Connect pauses, main restarts and
        // resumes, then Connect stops and is destroyed.
        connect.pause();
        main.restart().resume();
        connect.stop().destroy();
        main.get().findViewById(R.id.tab_today).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void todayShowsTheSyncedDayAndItsDetails() throws Exception {
        MainActivity main = connectThroughSettings().get();
        // The header shows the bound watch's name and the battery value of 80 from the records.
        assertEquals(NAME, text(main, R.id.tv_conn));
        assertEquals("80 %", text(main, R.id.tv_battery));
        RecyclerView cards = cards(main);
        // Sleep from 23:00 to 06:15 is 7 h 15 min, split over the hour and minute views.
        assertEquals("07:15", text(cards, R.id.tv_sleep_hour) + ":" + text(cards, R.id.tv_sleep_min));
        assertEquals("11:02", text(cards, R.id.tv_goal_sleep_hour) + ":" + text(cards, R.id.tv_goal_sleep_min));
        // yesterday's 131/87 stays yesterday's: today shows its one reading
        assertEquals("79/121", text(cards, R.id.tv_bp_line));
        // The maximum text starts with the systolic value, 121.
        assertTrue(text(cards, R.id.tv_bp_max).startsWith("121"));

        // Tapping the sleep card opens its Day details, which show the same 07:15.
        DetailsActivity sleep = details(main, cards, R.id.tv_sleep_hour);
        assertEquals("07:15", text(sleep, R.id.tv_sleep));
        DetailsActivity distance = details(main, cards, R.id.tv_distance_line);
        BarChart day = distance.findViewById(R.id.bc_distance_detail);
        // The two step records, at 08:00 and 09:00, give two entries in the first data set of the
        // distance chart.
        assertEquals(2, ((BarData) day.getData()).getDataSetByIndex(0).getValues().size());
        // The detail screen and the card show the same distance text.
        assertEquals(text(cards, R.id.tv_distance_line), text(distance, R.id.tv_distance));

        // the calendar answers with the day picked
        View dateStrip = main.findViewById(R.id.dsv_day);
        // Tapping today's day number in the strip opens CalenderActivity for a result.
        click(text(dateStrip, new SimpleDateFormat("d", Locale.US).format(new Date())));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalenderActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The answer carries result code 2 and SELECT_DATE set to yesterday. After idling, the
        // strip shows yesterday and the card shows that day's 87/131 reading.
        shadowOf(main).receiveResult(pick.intent, 2, new Intent().putExtra("SELECT_DATE", yesterday));
        ShadowLooper.idleMainLooper();
        assertTrue(text(dateStrip, yesterday) != null);
        assertEquals("87/131", text(cards(main), R.id.tv_bp_line));
    }

    @Test
    public void circlesShowTheSyncedDay() throws Exception {
        // TODAY_TYPE 1 is stored before the main screen starts; this test reads the circle views
        // pc_step, pc_heart and pc_sleep.
        PreferenceHelper.put("TODAY_TYPE", 1);
        MainActivity main = connectThroughSettings().get();
        // Two seconds of main-looper time let delayed work finish before the circles are drawn.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("5000", centre(main, R.id.pc_step));
        assertEquals("72", centre(main, R.id.pc_heart));
        // The sleep circle shows whole hours: 7 out of 7 h 15 min.
        assertEquals("7", centre(main, R.id.pc_sleep));
        // the calendar answers with yesterday, which has no heart reading
        click(text(main.findViewById(R.id.dsv_day), new SimpleDateFormat("d", Locale.US).format(new Date())));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, 2, new Intent().putExtra("SELECT_DATE", yesterday));
        ShadowLooper.idleMainLooper();
        // Yesterday has no heart record, so the heart circle shows 0.
        assertEquals("0", centre(main, R.id.pc_heart));
        // the watch out of range, the app started again: its first showing has the stored day
        watch.stop();
        BleService.getInstance().disconnect();
        // A fresh main screen with no watch connected still shows 5000 steps, read from what the
        // sync stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("5000", centre(again, R.id.pc_step));
    }

    /** The text drawn in the middle of the circle. */
    static String centre(Activity screen, int id) {
        // Draws the view into a 300×300 bitmap and returns the first text the shadow canvas
        // recorded, so the centre text must be the view's first drawText call.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        screen.findViewById(id).draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    static RecyclerView cards(Activity main) {
        RecyclerView cards = main.findViewById(R.id.rv_cards);
        // A 0 measure spec and a 1080×8000 layout attach every card as a child before views are
        // looked up.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 8000);
        return cards;
    }

    /** Taps the card holding this view; returns the details screen it opens. */
    static DetailsActivity details(Activity main, RecyclerView cards, int id) {
        // Clicks every card that holds the view, then builds DetailsActivity from the next started
        // intent; if no card holds it, getNextStartedActivity returns null.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i).findViewById(id) != null) {
                cards.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DetailsActivity.class, opened).setup().get();
    }

    /**
     * A missing id or a view that is not a TextView fails with an exception.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View view) {
        // Climbs from the view to the nearest clickable ancestor and clicks that; if no ancestor
        // is clickable, it clicks the topmost View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Idles the main looper so the click's posted work runs before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** The shown view whose text is the given one. */
    static View text(Activity screen, String text) {
        // Searches from the decor view and fails with "no <text>" when nothing matches.
        View found = text(screen.getWindow().getDecorView(), text);
        assertTrue("no " + text, found != null);
        return found;
    }

    static View text(View view, String text) {
        // A match must be a shown TextView, so hidden copies of the same text are skipped;
        // contentEquals compares styled text by its characters alone.
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches depth-first over the children and returns the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
