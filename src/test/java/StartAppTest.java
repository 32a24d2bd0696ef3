import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.welcome.PrivacyPolicyActivity;
import com.dradanor.orunningplus.service.BleService;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.intersales.denverbfh14.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stub.server.StubServer;

/**
 * The start's path: a first run lands on the privacy screen, a later run on the main screen with its
 * tabs; from there Settings, Connect device and the stand-in watch in the scan list connect a
 * FitCloud watch, and Today shows the steps of its records.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.welcome")
public class StartAppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        StartApp.copy(Path.of("stubs", "server-data"), folder.getRoot().toPath());
        server = StubServer.start(folder.getRoot(), 0);
    }

    @After
    public void stopServer() {
        System.clearProperty("stub.server.url");
        System.clearProperty("stub.watch.data");
        System.clearProperty("start.watch");
        server.stop();
    }

    @Test
    public void firstRunShowsThePrivacyPolicy() throws Exception {
        assertEquals(PrivacyPolicyActivity.class, StartApp.launch(server).getClass());
    }

    /** A later run: the onboarding was done once. */
    static void onboarded() throws Exception {
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .create("com.intersales.denverbfh14-dataDir").resolve("shared_prefs");
        Files.createDirectories(prefs);
        Files.writeString(prefs.resolve("config.xml"),
                "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                        + "    <boolean name=\"IS_FIRST\" value=\"false\" />\n</map>\n");
    }

    @Test
    public void laterRunShowsTheMainScreenWithItsTabs() throws Exception {
        onboarded();
        Activity screen = StartApp.launch(server);
        assertEquals(MainActivity.class, screen.getClass());
        BottomNavigationView tabs = screen.findViewById(R.id.bnv_main);
        assertTrue(tabs.isShown() && tabs.getMenu().size() > 1);
    }

    @Test
    public void tapPathConnectsAFitCloudWatchAndTodayShowsItsSteps() throws Exception {
        onboarded();
        Path data = folder.newFile("watch.txt").toPath();
        Files.writeString(data, "setting battery 80\nstep " + LocalDate.now() + "T00:00 4321\n");
        System.setProperty("stub.watch.data", data.toString());
        System.setProperty("start.watch", "fitcloud");
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"@tab_settings", "Connect device", "Watch FITCLOUD", "@tab_today"}) {
            screen = StartApp.tap(screen, tap);
        }
        assertTrue(BleService.getInstance().isConnected());
        assertTrue(StartApp.describe(screen), StartApp.describe(screen).contains("\n  4321\n"));
    }
}
