import static org.junit.Assert.assertTrue;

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

/**
 * Through the start for a KCT watch: for a FUNDO watch connected in Settings, a photo picked in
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
        String sent = CustomWatchFaceTest.pushPickedPhoto(folder, server, "OK", "@tab_settings", "Connect device", "Watch FUNDO", "@tab_today", "@tab_settings", "Watch faces", "Custom watch face", "@iv_selectphoto");
        // the watch is asked to take a 240 x 240 background, which is then written to its flash
        assertTrue(sent, sent.matches("(?s).*fundo 22 3 0002\\w*F000F000\\w*\nfundo 20 1 03\\w*\nfundo 20 3 .*"));
    }
}
