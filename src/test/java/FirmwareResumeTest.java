import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import stub.watch.StandInWatch;
import stub.watch.Watch;

/**
 * Through the start: a bound FitCloud watch left in its bootloader shows as "DfuTarg" in the
 * scan list; tapping it checks the server again, downloads the firmware, flashes it and goes back
 * to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the settings rows show without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.firmware", qualifiers = "h1200dp")
public class FirmwareResumeTest {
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
    public void watchInItsBootloaderIsFlashedFromTheScanList() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting version 00AB12 215 hw1\nsetting battery 80\n");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(data.resolve("firmware/DEVICE_FITCLOUD/ab12/2.16.zip")))) {
            byte[] content = new byte[50_000];
            new Random(3).nextBytes(content);
            zip.putNextEntry(new ZipEntry("app_MP.bin"));
            zip.write(content);
        }
        server = StubServer.start(data.toFile(), 0);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FITCLOUD", "Disconnect device", "OK"}) {
            screen = StartApp.tap(screen, tap);
        }
        // the watch restarts into its bootloader, which advertises under another address and name
        StandInWatch.answerScans("fitcloud", "C4:7A:3E:15:9B:2E", "DfuTarg");
        Watch.SENT.clear();
        for (String tap : new String[] {"Connect device", "DfuTarg"}) {
            screen = StartApp.tap(screen, tap);
        }
        // the result shows for 3 s: the clock goes on in small steps from the tap on
        Activity update = screen;
        StartApp.press(update, "Start");
        PeerWiring.await(() -> StartApp.describe(update).contains("Firmware updated"));

        String sent = String.join("\n", Watch.SENT);
        assertTrue(sent, sent.matches("(?s).*fitcloud file \\S+/app_MP\\.bin 50000 true.*"));
        assertTrue(StartApp.describe(update), StartApp.describe(update).contains("Firmware updated"));
        Activity back = StartApp.tap(update, "@iv_back_firm");
        assertTrue(back.getClass().getName(), back.getClass().getName().endsWith(".MainActivity"));
    }
}
