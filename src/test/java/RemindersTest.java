import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stub.server.StubServer;
import stub.watch.PeerWiring;
import stub.watch.Watch;

/**
 * Through the start: a FitCloud watch connected in Settings gets a new alarm from
 * the Reminders tab, and the sedentary, drink-water and do-not-disturb settings from Advanced settings,
 * each picked on the editor's wheels and saved; a ZH bracelet gets its timed heart rate, medicine and
 * meeting reminders; the watch's own health-monitor setting shows in its editor.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the settings rows show without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.advanced", qualifiers = "h1200dp")
public class RemindersTest {
    private static final String MAC = "C4:7A:3E:15:9B:2D";
    /**
     * The FitCloud watch of every FitCloud test: the SDK keeps the first config it reads for the whole
     * sandbox, so all hold the same settings (a sedentary interval, a health-monitor window).
     */
    private static final String FITCLOUD = "setting battery 80\nsetting version 00AB12 216 hw1 sedentaryInterval\n"
            + "setting healthy 420 1380 120 on\n";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() throws Exception {
        System.clearProperty("stub.server.url");
        System.clearProperty("stub.watch.data");
        System.clearProperty("start.watch");
        System.clearProperty("stub.watch.log");
        server.stop();
        // the watch stays with this sandbox: the next test binds it afresh
        BleService.getInstance().disconnect();
        PeerWiring.await(() -> !BleService.getInstance().isConnected());
        BleService.getInstance().onDestroy();
    }

    /** The app started with a FitCloud watch in range, the watch connected in Settings and the given taps made. */
    private Activity openFitCloud(String... taps) throws Exception {
        return open("fitcloud", FITCLOUD, taps);
    }

    /** The same with a watch of this family holding these records. */
    private Activity open(String family, String records, String... taps) throws Exception {
        server = StubServer.start(WatchFaceInstallTest.start(folder, records).toFile(), 0);
        System.setProperty("start.watch", family);
        Activity screen = StartApp.launch(server);
        // the store stays with this sandbox: each test starts with none
        RealmExtensionsKt.delete(new RemindBean(), query -> Unit.INSTANCE);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch " + family.toUpperCase()}) {
            screen = StartApp.tap(screen, tap);
        }
        Watch.SENT.clear();
        PeerWiring.await(() -> BleService.getInstance().isConnected());
        for (String tap : taps) {
            screen = StartApp.tap(screen, tap);
        }
        return screen;
    }

    /** Opens the picker of this view, turns its wheels to these rows, as the user's finger does, and confirms. */
    private static Activity pick(Activity screen, String view, int... rows) throws Exception {
        screen = StartApp.tap(screen, view);
        List<WheelView> wheels = new ArrayList<>();
        wheels(screen.findViewById(android.R.id.content), wheels);
        for (int i = 0; i < rows.length; i++) {
            wheels.get(i).setCurrentItem(rows[i]);
        }
        return StartApp.tap(screen, "OK");
    }

    private static void wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView && view.isShown()) {
            found.add((WheelView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Saves the editor once the watch got it and returns the screen below, shown again. */
    private static Activity save(Activity screen) throws Exception {
        Activity below = StartApp.tap(screen, "Save");
        PeerWiring.await(() -> !Watch.SENT.isEmpty());
        return below;
    }

    private static String sent() {
        return String.join("\n", Watch.SENT);
    }

    private static List<RemindBean> stored(boolean remind, int type) {
        return RealmExtensionsKt.query(new RemindBean(), query -> {
            query.equalTo("bleMac", MAC).equalTo("remind", remind).equalTo("type", type);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void newAlarmIsStoredListedAndSent() throws Exception {
        Activity screen = openFitCloud("@tab_remind", "@cd_add_remind", "@img_add_reminders_wake", "Mon", "Fri");
        Activity list = save(pick(screen, "@tv_remind_time", 7, 30));
        // the watch takes bit 0 as Monday: Monday 1 + Friday 16
        assertEquals("fitcloud alarms [07:30 repeat 17 on]", sent());
        List<RemindBean> alarms = stored(false, 1);
        assertEquals(1, alarms.size());
        assertEquals("0100010", alarms.get(0).getRepeat());
        assertTrue(StartApp.describe(list), StartApp.describe(list).contains("07:30") && StartApp.describe(list).contains("Mon Fri"));
    }

    @Test
    public void sedentaryReminderSendsWholeHourWindow() throws Exception {
        Activity screen = openFitCloud("Advanced settings", "@ll_health", "Sedentary reminder", "@tb_time_setting_switch");
        screen = pick(screen, "@tv_time_interval", 3);
        screen = pick(screen, "@tv_time_start", 9, 30);
        screen = pick(screen, "@tv_time_end", 18, 0);
        Activity list = save(screen);
        String sent = sent();
        assertTrue(sent, sent.contains("fitcloud sedentaryConfig 540 1080 60 on"));
        assertEquals(Integer.valueOf(30), stored(true, 0).get(0).getStartMinute());
        // reopened, the editor shows the saved minutes and saving again keeps them
        screen = StartApp.tap(list, "Sedentary reminder");
        assertTrue(StartApp.describe(screen), StartApp.describe(screen).contains("9 h 30 min"));
        Watch.SENT.clear();
        save(screen);
        assertEquals(Integer.valueOf(30), stored(true, 0).get(0).getStartMinute());
    }

    @Test
    public void drinkWaterReminderSendsWindowInMinutes() throws Exception {
        Activity screen = openFitCloud("Advanced settings", "@ll_health", "Drink water", "@tb_time_setting_switch");
        screen = pick(screen, "@tv_time_interval", 6);
        screen = pick(screen, "@tv_time_start", 8, 30);
        screen = pick(screen, "@tv_time_end", 20, 15);
        save(screen);
        String sent = sent();
        assertTrue(sent, sent.contains("fitcloud drinkWaterConfig 510 1215 90 on"));
        assertEquals(Integer.valueOf(90), stored(true, 2).get(0).getInterval());
    }

    @Test
    public void doNotDisturbSetsTheSedentaryNotDisturbFlag() throws Exception {
        Activity screen = openFitCloud("Advanced settings", "Do not disturb", "@tb_time_setting_switch");
        save(screen);
        String sent = sent();
        assertTrue(sent, sent.startsWith("fitcloud sedentaryConfig 540 1439 ") && sent.endsWith(" on notDisturb"));
        assertTrue(stored(true, 3).get(0).getOpen());
    }

    @Test
    public void theWatchsHealthMonitorSettingShowsInItsEditor() throws Exception {
        Activity screen = openFitCloud("Advanced settings", "@ll_health_fitcloud");
        String shown = StartApp.describe(screen);
        assertTrue(shown, shown.contains("120 min") && shown.contains("7 h 0 min") && shown.contains("23 h 0 min"));
        assertTrue(stored(true, 8).get(0).getOpen());
    }

    /** The frames the ZH bracelet got, one hex line each, once one holds this. */
    private static String zhLog(Path log, String frame) throws Exception {
        PeerWiring.await(() -> {
            try {
                return Files.readString(log).contains(frame);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return Files.readString(log);
    }

    @Test
    public void heartRateAutoMonitorSwitchesTheZhBraceletsTiming() throws Exception {
        // outside the test's folder: a bracelet link of an earlier test of this sandbox may still write to its log
        Path log = Files.createTempFile("zh", ".log");
        System.setProperty("stub.watch.log", log.toString());
        open("zh", "heart.recent=71\nheart=66,72,75\n", "Advanced settings", "Heart rate monitoring", "@tb_time_setting_switch", "Save");
        // group 1, key 0x0e (timed heart rate), one byte: on
        assertTrue(zhLog(log, "01000e000101"), zhLog(log, "01000e000101").contains("01000e000101"));
        assertTrue(stored(true, 1).get(0).getOpen());
    }

    @Test
    public void medicineAndMeetingRemindersGoStraightToTheZhBracelet() throws Exception {
        Path log = Files.createTempFile("zh", ".log");
        System.setProperty("stub.watch.log", log.toString());
        Activity screen = open("zh", "battery=76\n", "Advanced settings", "@ll_health", "Medicine", "@tb_time_setting_switch");
        screen = pick(screen, "@tv_time_interval", 1);
        screen = pick(screen, "@tv_time_start", 8, 0);
        screen = pick(screen, "@tv_time_end", 20, 30);
        screen = StartApp.tap(screen, "Save");
        // group 1, key 0x0a (medicine), 6 bytes: 08:00 to 20:30 every 6 hours, on
        String medicine = "01000a00060800141e0601";
        assertTrue(zhLog(log, medicine), zhLog(log, medicine).contains(medicine));

        screen = StartApp.tap(screen, "Meeting");
        screen = StartApp.tap(screen, "@tb_time_setting_switch");
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        screen = pick(screen, "@tv_time_date", 1, 2, 6, 9, 5);
        StartApp.tap(screen, "Save");
        // key 0x0b (meeting): next year (from 2000), March 7th, 09:05, on
        String meeting = String.format("01000b0006%02x0307090501", year - 2000);
        assertTrue(zhLog(log, meeting), zhLog(log, meeting).contains(meeting));
        assertTrue(stored(true, 9).isEmpty() && stored(true, 10).isEmpty());
    }
}
