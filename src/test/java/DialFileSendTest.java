import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.watch.Watch;

/**
 * Through the start: for a FUNDO watch connected in Settings, a dial file picked on the
 * watch-face screen's file selector is written to the watch's flash as a watch face.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the watch-face row shows without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.clockface", qualifiers = "h1200dp")
public class DialFileSendTest {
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
    public void pickedDialFileIsWrittenToTheWatch() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting battery 80\n");
        System.setProperty("start.watch", "fundo");
        server = StubServer.start(data.toFile(), 0);
        File dial = folder.newFile("face.bin");
        byte[] face = new byte[3000];
        new Random(7).nextBytes(face);
        Files.write(dial.toPath(), face);
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FUNDO"}) {
            screen = StartApp.tap(screen, tap);
        }
        Activity settings = screen;
        WatchFaceInstallTest.await(() -> StartApp.describe(settings).contains("Watch faces"));
        for (String tap : new String[] {"Watch faces", "@iv_select_file"}) {
            screen = StartApp.tap(screen, tap);
        }
        // the phone's file chooser answers with the dial file
        Intent chooser = Intent.createChooser(new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT), screen.getString(com.intersales.denverbfh14.R.string.select_file));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dial)));
        Watch.SENT.clear();
        StartApp.tap(StartApp.follow(screen), "OK");
        WatchFaceInstallTest.await(() -> "Update succeeded".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Update succeeded", ShadowToast.getTextOfLatestToast());
        String sent = String.join("\n", Watch.SENT);
        // a flash write of the watch-face category and the file's 3000 bytes (B80B0000), then its data packs
        assertTrue(sent, sent.matches("(?s).*fundo 20 1 0003\\w*B80B0000\nfundo 20 3 .*"));
    }
}
