package app.ble.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.event.MessageEvent;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.FirmVersionBean;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

/** The firmware check is signed with the server time and the stored test key; without a version it ends at once. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own (a package name no class has, so the app keeps the real clock): the server address is read once, when the app's config class loads.
@Config(instrumentedPackages = "app.ble.scan.firmwarecheck")
public class FirmwareCheckTest {
    /**
     * Holds the copied server data and the watch file, and is removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects MessageEvents from the bus. The list is copy-on-write because events can be added
     * from other threads while await iterates over it.
     */
    public static class Events {
        final List<MessageEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            got.add(event);
        }

        /**
         * Polls up to 200 rounds, about four seconds of sleeps, and returns the first collected
         * event of the given type. Each round idles the main looper so that events posted to the
         * main thread are delivered.
         */
        MessageEvent await(String type) throws InterruptedException {
            for (int i = 0; i < 200; i++) {
                for (MessageEvent event : got) {
                    if (type.equals(event.messageType)) {
                        return event;
                    }
                }
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            throw new AssertionError("no " + type + " in " + got.size() + " events");
        }
    }

    @Test
    public void signedCheckWithTheTestKeyOffersTheNewerFirmware() throws Exception {
        Path data = folder.newFolder("server").toPath();
        Path example = Paths.get("stubs", "server-data");
        // Files.walk yields the root before its contents, so directories are created before their
        // files. REPLACE_EXISTING lets the copy of the root overwrite the folder that was already
        // created.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.resolve(example.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File watch = folder.newFile("watch.txt");
        Files.writeString(watch.toPath(), "setting battery 80\nsetting version 00AB12 215 hw1\n");
        System.setProperty("stub.watch.data", watch.getPath());
        // Port 0 lets the server take a free port. Its url is published before the lazily loaded
        // application is first used, because the class comment says the address is read once, when
        // the app's config class loads.
        StubServer server = StubServer.start(data.toFile(), 0);
        System.setProperty("stub.server.url", server.url());
        try {
            OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
            BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
            Events events = new Events();
            EventBus.getDefault().register(events);

            // No watch is connected yet, so the check has no version and its end event carries
            // false.
            EventBus.getDefault().post(new MessageEvent("FIRMWARE_CHECK_VERSION"));
            assertEquals(false, events.await("FIRMWARE_UPDATE_END").message);

            // The check is signed with this key, so it has to be stored before the connect that
            // triggers the check.
            PreferenceHelper.putString("TEST_KEY_VALUE", "k1");
            ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:02"), -50, 0,
                    ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
            service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
            FirmVersionBean offer = (FirmVersionBean) events.await("FIRMWARE_NEW_VERSION_AVAILABLE").message;
            assertTrue(offer.getData().getFilePath().endsWith("/firmware/DEVICE_FITCLOUD/ab12/2.16.zip"));
            // The preference can be written after the offer event, so the test waits up to about
            // two seconds for it to become non-zero.
            for (int i = 0; i < 100 && PreferenceHelper.getLong("FIRM_CHECK_TIME", 0L) == 0; i++) {
                Thread.sleep(20);
            }
            // Elapsed time between the stored check time and now. The extra hour allowed by the
            // upper bound covers the time that passed since the write.
            long backdated = System.currentTimeMillis() - PreferenceHelper.getLong("FIRM_CHECK_TIME", 0L);
            // backdated by firmware_shielding_time, 24 hours
            assertTrue(backdated >= 24 * 3600000L && backdated < 25 * 3600000L);
        } finally {
            // Clears the property and stops the server even when an assertion fails, so later
            // tests in the process are not sent to a closed port.
            System.clearProperty("stub.server.url");
            server.stop();
        }
    }
}
