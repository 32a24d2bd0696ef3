import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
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
import stub.watch.Watch;

/**
 * Through the start for a FUNDO watch: the firmware screen of a watch connected in
 * Settings shows the version the watch reports; its hidden file selector (four quick taps on the tip) takes a DFU package, and Start
 * flashes its application through the app's DFU service to the watch, which restarts with it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the firmware row shows without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.firmware", qualifiers = "h1200dp")
public class FundoFirmwareUpdateTest {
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
    public void showsTheWatchVersionAndFlashesAPickedPackage() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting version 1.2.3.4\nsetting battery 80\n");
        System.setProperty("start.watch", "fundo");
        byte[] application = new byte[20_000];
        new Random(5).nextBytes(application);
        File dfuPackage = folder.newFile("watch.zip");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dfuPackage.toPath()))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\",\"dat_file\":\"application.dat\"}}}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("application.bin"));
            zip.write(application);
            zip.putNextEntry(new ZipEntry("application.dat"));
            zip.write(new byte[14]);
        }
        server = StubServer.start(data.toFile(), 0);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FUNDO", "Firmware update"}) {
            screen = StartApp.tap(screen, tap);
        }
        // the version the watch's device info reports
        assertTrue(StartApp.describe(screen), StartApp.describe(screen).contains("Version 1.2.3.4"));
        for (int tap = 0; tap < 4; tap++) {
            StartApp.press(screen, "@tv_tip");
        }
        screen = StartApp.tap(StartApp.follow(screen), "@iv_select_file");
        // the phone's file chooser answers with the package
        Intent chooser = Intent.createChooser(new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT), screen.getString(com.intersales.denverbfh14.R.string.select_file));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dfuPackage)));
        Activity update = StartApp.follow(screen);
        StartApp.press(update, "Start");
        // the phone starts the DFU service that the app asks for; the service waits in real time, so
        // real time goes by while the app runs only the work that is due (the result shows for 3 s)
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            StartApp.start(next);
        }
        List<String> shown = new ArrayList<>();
        WatchFaceInstallTest.await(() -> shown.add(StartApp.describe(update)) && shown.get(shown.size() - 1).contains("Firmware updated"));

        assertTrue(String.join("\n", shown), shown.get(shown.size() - 1).contains("Firmware updated"));
        assertTrue(String.join("\n", shown), shown.stream().anyMatch(each -> each.contains("100 %")));
        CRC32 crc = new CRC32();
        crc.update(application);
        String sent = String.join("\n", Watch.SENT);
        assertTrue(sent, sent.contains("fundo firmware 20000 " + Long.toHexString(crc.getValue())));
    }
}
