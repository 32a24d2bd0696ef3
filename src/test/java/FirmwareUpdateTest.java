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

import com.dradanor.orunningplus.service.BleService;

import stub.server.StubServer;
import stub.watch.PeerWiring;
import stub.watch.Watch;

/**
 * Through the start: for a FitCloud watch connected in Settings, the firmware screen
 * finds the server's newer firmware, downloads it (Aria), flashes its two parts and reports the
 * download and the success to the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the firmware row shows without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.firmware", qualifiers = "h1200dp")
public class FirmwareUpdateTest {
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
    public void newerFirmwareIsDownloadedFlashedAndReported() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting version 00AB12 215 hw1\nsetting battery 80\n");
        // 2.16 for the watch's platform, its two parts of a real firmware's size
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(data.resolve("firmware/DEVICE_FITCLOUD/ab12/2.16.zip")))) {
            Random bytes = new Random(24);
            for (String part : new String[] {"JY_UI.bin", "app_MP.bin"}) {
                byte[] content = new byte[part.length() * 10_000];
                bytes.nextBytes(content);
                zip.putNextEntry(new ZipEntry(part));
                zip.write(content);
            }
        }
        server = StubServer.start(data.toFile(), 0);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FITCLOUD", "Firmware update", "Check for updates"}) {
            screen = StartApp.tap(screen, tap);
        }
        Activity update = StartApp.tap(screen, "Start");
        WatchFaceInstallTest.await(() -> Watch.SENT.stream().anyMatch(line -> line.contains("JY_UI.bin")));
        // the second part follows 24 s after the first; the result shows for 3 s, so the clock goes on in small steps
        PeerWiring.await(() -> StartApp.describe(update).contains("Firmware updated"));

        String sent = String.join("\n", Watch.SENT);
        assertTrue(sent, sent.matches("(?s).*fitcloud file \\S+/JY_UI\\.bin 90000 false\n.*fitcloud file \\S+/app_MP\\.bin 100000 true.*"));
        assertTrue(StartApp.describe(update), StartApp.describe(update).contains("Firmware updated"));
        // the watch restarts with its new firmware and stays bound: the service finds it again, as after a reboot
        WatchFaceInstallTest.await(() -> Watch.SENT.stream().filter(line -> line.startsWith("fitcloud connect")).count() == 2
                && BleService.getInstance().isConnected());
        assertTrue(BleService.getInstance().isConnected());
        String reported = Files.readString(data.resolve("records/firmware-state.log"));
        assertTrue(reported, reported.matches("(?s).*targetVersion=2\\.16, .*updateState=0, .*updateState=1, .*"));
        assertTrue(reported, reported.matches("(?s).*firmwareId=ab12, curVersion=2\\.15, targetVersion=2\\.16, [^\\n]*updateState=1, .*"));
    }
}
