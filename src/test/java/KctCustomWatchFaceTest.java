import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;
import stub.watch.Watch;

/**
 * Job J3 through the start for a KCT watch: for a FUNDO watch connected in Settings, a photo picked in
 * the phone's picker on the custom watch-face screen of its watch faces becomes the watch's background.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the watch-face row shows without scrolling.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.clockface", qualifiers = "h1200dp")
public class KctCustomWatchFaceTest {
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
    public void pickedPhotoBecomesTheWatchBackground() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting battery 80\n");
        System.setProperty("start.watch", "fundo");
        server = StubServer.start(data.toFile(), 0);
        File photo = folder.newFile("photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FUNDO", "@tab_today", "@tab_settings", "Watch faces", "Custom watch face", "@iv_selectphoto"}) {
            screen = StartApp.tap(screen, tap);
        }
        // the phone's picker answers with the photo; the selection crops it and hands it back
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Watch.SENT.clear();
        screen = StartApp.tap(StartApp.follow(screen), "Start");
        WatchFaceInstallTest.await(() -> "Update succeeded".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Update succeeded", ShadowToast.getTextOfLatestToast());
        String sent = String.join("\n", Watch.SENT);
        // the watch is asked to take a 240 x 240 background, which is then written to its flash
        assertTrue(sent, sent.matches("(?s).*fundo 22 3 0002\\w*F000F000\\w*\nfundo 20 1 03\\w*\nfundo 20 3 .*"));
    }
}
