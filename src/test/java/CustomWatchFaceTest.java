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
 * Through the start: for a FitCloud watch connected in Settings, a photo picked in the phone's
 * picker on the custom watch-face screen becomes a dial file that is pushed to the watch.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.clockface")
public class CustomWatchFaceTest {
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
    public void pickedPhotoIsMadeADialAndPushedToTheWatch() throws Exception {
        Path data = WatchFaceInstallTest.start(folder, "setting version 00AB12 216 hw1\nsetting battery 80\n");
        server = StubServer.start(data.toFile(), 0);
        String sent = CustomWatchFaceTest.pushPickedPhoto(folder, server, "OK", "@tab_settings", "Connect device", "Watch FITCLOUD", "@tab_clockface", "Custom watch face", "@iv_selectphoto");
        assertTrue(sent, sent.matches("(?s).*fitcloud file \\S+/temp_(square|round)screen\\.bin \\d+ false.*"));
    }

    /**
     * From a later run's main screen, taps the way to the custom watch-face screen and its photo button; the
     * phone's picker answers with a 400 x 300 photo, Start pushes it and the app tells it succeeded. What the
     * watch was sent, one a line.
     */
    static String pushPickedPhoto(TemporaryFolder folder, StubServer server, String... taps) throws Exception {
        File photo = folder.newFile("photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity screen = StartApp.launch(server);
        for (String tap : taps) {
            screen = StartApp.tap(screen, tap);
        }
        // the phone's picker answers with the photo; the selection crops it and hands it back
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Watch.SENT.clear();
        StartApp.tap(StartApp.follow(screen), "Start");
        WatchFaceInstallTest.await(() -> "Update succeeded".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Update succeeded", ShadowToast.getTextOfLatestToast());
        return String.join("\n", Watch.SENT);
    }
}
