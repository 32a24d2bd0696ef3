/*
 * Serves one watch face from a temporary folder through StubServer under dials/ab12, and connects
 * BleService to a FitCloud device built from a ScanResult. It waits until the watch reports
 * platform code ab12, then opens ClockFaceActivity and waits for its fragment to fill the list of
 * faces. The server address and the watch data reach the app through system properties set before
 * the service is created.
 */
package com.dradanor.orunningplus.function.main.clockface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.LocalDialBean;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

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

/** FitCloud: the watch-face screen lists the server's faces for the connected watch's platform. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.main.clockface")
public class WatchFaceTest {
    /**
     * The server files and the watch data file live in a folder that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;

    /**
     * Runs even when the test fails, so the next test never sees this server's URL.
     */
    @After
    public void stopServer() {
        System.clearProperty("stub.server.url");
        server.stop();
    }

    /**
     * Polls for up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 s in all.
     * It returns without failing on a timeout, so the assertions after it report the problem.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void serverFacesForTheWatchAreListed() throws Exception {
        Path data = folder.newFolder("server").toPath();
        // The folder name matches the platform code awaited below.
        Files.createDirectories(data.resolve("dials/ab12"));
        for (String name : new String[] {"analog.bin", "analog.png", "analog.txt"}) {
            Files.copy(Path.of("stubs", "server-data", "dials", "ab12", name), data.resolve("dials/ab12/" + name));
        }
        // Port 0 picks a free port; its real URL is published in the next line.
        server = StubServer.start(data.toFile(), 0);
        System.setProperty("stub.server.url", server.url());
        File watch = folder.newFile("watch.txt");
        Files.writeString(watch.toPath(), "setting version ab12 216 hw1\nsetting battery 80\n");
        System.setProperty("stub.watch.data", watch.getPath());
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        // The device comes from OSportApplciation's rxBleClient, with RSSI -50, timestamp 0 and no
        // scan record.
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:07"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        // The false and null arguments go to BluetoothDeviceInfo unchanged; the device type
        // DEVICE_FITCLOUD is what this test is about.
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // The face list is asked for only once the platform code from the watch data is known, so
        // the activity is built after this wait.
        await(() -> "ab12".equals(service.getDeviceInfo().getPlatformCode()));

        ClockFaceActivity screen = Robolectric.buildActivity(ClockFaceActivity.class).setup().get();
        ClockFaceFragment faces = (ClockFaceFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_clock_face);
        // Waiting only for a non-empty list, then checking its size, catches a list that holds
        // more than the one served face.
        await(() -> !faces.getLocalDialList().isEmpty());
        assertEquals(1, faces.getLocalDialList().size());
        LocalDialBean face = faces.getLocalDialList().get(0);
        // The file path is the failure message; of the three served files, the face must point to
        // the .bin one.
        assertTrue(face.getFilePath(), face.getFilePath().endsWith("analog.bin"));
    }
}
