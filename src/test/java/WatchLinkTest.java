/*
 * Drives the app under Robolectric against a stub server and a FitCloud watch fed from text
 * records, then checks link state, the lines the app sent to the watch (Watch.SENT), the stored
 * beans and the text each screen shows. Before each test the stub server data is copied into the
 * test's temporary folder and served from there, the watch is given three records, the start is
 * told to use the fitcloud watch and the sent-line log is emptied. After each test a live link is
 * dropped, the stored beans are handled, the system properties are cleared and the server is
 * stopped. The BleService singleton, Watch.SENT and these properties are shared beyond one test,
 * which is why both steps exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.htsmart.wristband2.WristbandApplication;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stub.server.StubServer;
import stub.watch.StandInWatch;
import stub.watch.Watch;

/**
 * A FitCloud watch through the start: connected on the onboarding's device step, which goes on to
 * its success page and the main screen; connected from Settings, it gets the phone's settings
 * and its alarms come back, its workout shows in History, and Disconnect unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.connect")
public class WatchLinkTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        StartApp.copy(Path.of("stubs", "server-data"), folder.getRoot().toPath());
        server = StubServer.start(folder.getRoot(), 0);
        // One record per line: battery 80, which Settings must show as "80 %"; an alarm at 07:30,
        // whose hour 7 is read back; and a workout at 07:00 today, whose 3000 steps and History
        // text the workout test checks.
        StandInWatch.records("setting battery 80", "alarm 07:30 1111100 on", "sport " + LocalDate.now() + "T07:00 1 1800 3000 2500 150");
        System.setProperty("start.watch", "fitcloud");
        // SENT is static, so lines left by an earlier test would otherwise pass the anyMatch and
        // contains checks.
        Watch.SENT.clear();
    }

    @After
    public void stopServer() {
        // Disconnect only a live link: disconnectUnbindsTheWatch ends already disconnected, and a
        // link left on the singleton would reach the next test.
        if (BleService.getInstance().isConnected()) {
            BleService.getInstance().disconnect();
        }
        // the class's sandbox keeps the store from test to test
        RealmExtensionsKt.c(new RemindBean());
        RealmExtensionsKt.c(new SportBean());
        // System properties span the whole JVM, so all three are cleared here, not only
        // start.watch, which this class sets.
        System.clearProperty("stub.server.url");
        System.clearProperty("stub.watch.data");
        System.clearProperty("start.watch");
        server.stop();
    }

    /**
     * Each tap may open another activity, so the screen it returns is the one the next text is
     * looked up on.
     */
    static Activity taps(Activity screen, String... texts) throws Exception {
        for (String text : texts) {
            screen = StartApp.tap(screen, text);
        }
        return screen;
    }

    @Test
    public void onboardingConnectsTheWatchThenShowsSuccessAndMain() throws Exception {
        Activity screen = taps(StartApp.launch(server), "Agree", "Skip", "Skip");
        for (int page = 0; page < 10; page++) {
            // Ten taps on @iv_next, each on the screen the previous tap returned, page the
            // onboarding forward to its device step.
            screen = StartApp.tap(screen, "@iv_next");
        }
        screen = taps(screen, "Connect device", "Watch FITCLOUD");
        assertTrue(BleService.getInstance().isConnected());
        // describe(screen) is also the failure message, so a failed check prints what the screen
        // showed.
        assertTrue(StartApp.describe(screen), StartApp.describe(screen).contains("[@iv_connect_success]"));
        assertEquals(MainActivity.class, StartApp.tap(screen, "@iv_connect_success").getClass());
    }

    /** A later run on the main screen: Settings, Connect device, the watch's row. */
    Activity connectFromSettings() throws Exception {
        // onboarded() writes IS_FIRST=false into the app's preferences, so launch opens
        // MainActivity and not the privacy screen.
        StartAppTest.onboarded();
        return taps(StartApp.launch(server), "@tab_settings", "Connect device", "Watch FITCLOUD");
    }

    @Test
    public void connectedWatchGetsThePhoneSettingsAndHandsBackItsAlarms() throws Exception {
        String settings = StartApp.describe(connectFromSettings());
        assertTrue(settings, settings.contains("\n  Watch FITCLOUD\n") && settings.contains("\n  80 %\n"));
        // Lines beginning "fitcloud language" and "fitcloud functionConfig" show that the phone's
        // settings were pushed once the link came up.
        assertTrue(Watch.SENT.toString(), Watch.SENT.stream().anyMatch(line -> line.startsWith("fitcloud language")));
        assertTrue(Watch.SENT.stream().anyMatch(line -> line.startsWith("fitcloud functionConfig")));
        // Keeps the rows whose remind field is false; the first must hold hour 7 from the 07:30
        // alarm record.
        List<RemindBean> alarms = RealmExtensionsKt.query(new RemindBean(), query -> {
            query.equalTo("remind", false);
            return Unit.INSTANCE;
        });
        assertEquals(Integer.valueOf(7), alarms.get(0).getStartHour());
    }

    @Test
    public void watchWorkoutShowsInHistory() throws Exception {
        String history = StartApp.describe(StartApp.tap(connectFromSettings(), "@tab_history"));
        // The stored workout carries 3000 steps from the record; the History tab must also show
        // "2.50".
        assertEquals(3000, RealmExtensionsKt.query(new SportBean(), query -> Unit.INSTANCE).get(0).getStep());
        assertTrue(history, history.contains("2.50"));
    }

    @Test
    public void disconnectUnbindsTheWatch() throws Exception {
        // "OK" confirms the disconnect dialog; the service, the device info's hand-disconnect
        // flag, the wristband manager and the Settings row are then all checked.
        Activity settings = taps(connectFromSettings(), "Disconnect device", "OK");
        assertFalse(BleService.getInstance().isConnected());
        assertTrue(BleService.getInstance().getDeviceInfo().isHandDisConnect());
        assertFalse(WristbandApplication.getWristbandManager().isConnected());
        assertTrue(StartApp.describe(settings), StartApp.describe(settings).contains("\n  Connect device\n"));
    }
}
