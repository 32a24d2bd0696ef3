import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.watch.Watch;

/**
 * Through the start: a FitCloud watch connected in Settings, the server's face sent from the
 * watch-face tab is downloaded (Aria) and pushed to the watch.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.clockface")
public class WatchFaceInstallTest {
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

    /**
     * A later run (the onboarding was done once), a FitCloud watch with these records in range and a
     * copy of the server's data, returned.
     */
    static Path start(TemporaryFolder folder, String watch) throws Exception {
        StartAppTest.onboarded();
        Path data = folder.newFile("watch.txt").toPath();
        Files.writeString(data, watch);
        System.setProperty("stub.watch.data", data.toString());
        System.setProperty("start.watch", "fitcloud");
        Path server = folder.newFolder("server").toPath();
        StartApp.copy(Path.of("stubs", "server-data"), server);
        return server;
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void serverFaceIsDownloadedAndPushedToTheWatch() throws Exception {
        Path data = start(folder, "setting version 00AB12 216 hw1\nsetting battery 80\n");
        // a face of a real face's size
        byte[] face = new byte[150_000];
        new Random(24).nextBytes(face);
        Files.write(data.resolve("dials/ab12/analog.bin"), face);
        server = StubServer.start(data.toFile(), 0);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FITCLOUD", "@tab_clockface", "@adb_send"}) {
            screen = StartApp.tap(screen, tap);
        }
        await(() -> "Update succeeded".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Update succeeded", ShadowToast.getTextOfLatestToast());
        String sent = String.join("\n", Watch.SENT);
        assertTrue(sent, sent.matches("(?s).*fitcloud file \\S+\\.bin 150000 false.*"));
    }
}
