import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradanor.orunningplus.function.agps.AGPSActivity;

import java.nio.file.Path;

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
import stub.watch.Watch;

/**
 * Through the start, as the code offers it: for a FUNDO watch connected in Settings, the sync
 * button of the advanced settings' AGPS screen is tapped; the app has no AGPS data to write, so the
 * screen stays and the watch's flash is left alone.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the advanced row shows without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.agps", qualifiers = "h1200dp")
public class AgpsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        System.clearProperty("stub.server.url");
        System.clearProperty("stub.watch.data");
        System.clearProperty("start.watch");
        server.stop();
    }

    @Test
    public void syncWritesNothingToTheWatch() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting battery 80\n");
        System.setProperty("start.watch", "fundo");
        server = StubServer.start(data.toFile(), 0);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FUNDO", "Advanced settings", "AGPS"}) {
            screen = StartApp.tap(screen, tap);
        }
        assertEquals(AGPSActivity.class, screen.getClass());
        Watch.SENT.clear();
        screen = StartApp.tap(screen, "@adb_sync");

        assertEquals(AGPSActivity.class, screen.getClass());
        assertTrue(String.join("\n", Watch.SENT), Watch.SENT.stream().noneMatch(line -> line.startsWith("fundo 20 ")));
    }
}
