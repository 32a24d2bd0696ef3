/*
 * Checks that connecting a DEVICE_FITCLOUD watch sends the weather for the user's saved location.
 * A stub server serves weather.json and a stub watch reads its description from a one-line file;
 * both are found through system properties. BleService is built from the application's queued
 * service intent, and the user is placed at 52.5, 13.4 and saved before connecting. The test then
 * polls Watch.SENT until a "fitcloud weather" line appears, and expects one to end with " Berlin".
 */
package app.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;
import stub.watch.Watch;

/** Job M2: once a FitCloud watch with weather connects, the weather at the user's place reaches it. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "weather.api")
public class WeatherSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    @After
    public void stopServer() {
        // Runs after each test so the server address does not reach other tests.
        System.clearProperty("stub.server.url");
        server.stop();
    }

    @Test
    public void connectingSendsTheCurrentWeatherOfTheUsersCity() throws Exception {
        Path data = folder.newFolder("server").toPath();
        Files.copy(Path.of("stubs", "server-data", "weather.json"), data.resolve("weather.json"));
        server = StubServer.start(data.toFile(), 0);
        System.setProperty("stub.server.url", server.url());
        File watch = folder.newFile("watch.txt");
        // This single line is what the stub watch is given as its description, through
        // stub.watch.data below.
        Files.writeString(watch.toPath(), "setting version ab12 2.16 hw1 weather\n");
        System.setProperty("stub.watch.data", watch.getPath());

        // No application override is configured, so this is the app's own application class.
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        UserInfo user = service.getUserInfo();
        user.setLatitude(52.5);
        user.setLongitude(13.4);
        // Saves the location before connecting, so the weather request made on connect can use it.
        service.saveUserInfo(user);
        // Cleared so that only lines sent for this connection are searched.
        Watch.SENT.clear();
        // A scan hit with signal -50 and timestamp 0, wrapped so connect() can be called as after
        // a real scan.
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:05"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // Up to 100 rounds, about 5 s. Each round idles the main looper first, so posted
        // connection work can move on.
        for (int i = 0; i < 100 && Watch.SENT.stream().noneMatch(line -> line.startsWith("fitcloud weather")); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // On failure, the message lists every line the watch received.
        assertTrue(String.join("\n", Watch.SENT), Watch.SENT.stream().anyMatch(line -> line.startsWith("fitcloud weather ") && line.endsWith(" Berlin")));
    }
}
