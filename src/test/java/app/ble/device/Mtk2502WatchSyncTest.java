/*
 * Binds an MTK 2502 watch through ScanListBinding, with a day's records plus one workout line,
 * against a stub server rooted in a temporary folder. It then checks the stored steps and workout
 * and the device report written under that folder. The server's address reaches the rest of the
 * run through a JVM-wide system property. So the property is set before binding and cleared in the
 * finally block.
 */
package app.ble.device;

import static app.connect.ScanListBinding.DAY;
import static app.connect.ScanListBinding.bind;
import static app.connect.ScanListBinding.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.service.BleService;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * An MTK 2502 watch, found by classic discovery, bound through the scan list: its day's steps and
 * heart rates and its workout are stored, and its model, unknown to the remote list, is reported to the device
 * registry.
 */
@RunWith(RobolectricTestRunner.class)
public class Mtk2502WatchSyncTest {
    /**
     * A fresh directory for each test, removed afterwards; the server's root and the registry log
     * both live in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void boundWatchHandsOverItsDayAndIsReported() throws Exception {
        StubServer server = StubServer.start(folder.getRoot(), 0);
        System.setProperty("stub.server.url", server.url());
        File registry = new File(folder.getRoot(), "records/btdevice.log");
        try {
            // The workout line's fields are checked below as a workout of 3000 steps and a
            // distance of 2.5.
            String[] records = Stream.concat(Arrays.stream(DAY), Stream.of("sport todayT07:00 1 1800 3000 2500 150")).toArray(String[]::new);
            // The condition given to bind asks for all three at once: exactly two heart rates, a
            // non-empty registry file and at least one workout. Otherwise the assertions could
            // read a half-finished sync.
            BleService service = bind("2502", () -> stored(new HeartRateBean()).size() == 2 && registry.length() > 0
                    && !stored(new SportBean()).isEmpty(), records);
            assertEquals("DEVICE_2502", service.getDeviceInfo().getDeviceType());
            // Only the record not flagged as history is the day's own total, expected at 500.
            assertEquals(500, stored(new StepBean()).stream().filter(step -> !step.isHistory()).findFirst().get().getStep());
            SportBean workout = stored(new SportBean()).get(0);
            assertEquals(3000, workout.getStep());
            assertEquals(2.5f, workout.getDistance(), 0.001f);
            String report = Files.readString(registry.toPath());
            // The whole report is the failure message, so a mismatch shows what was written.
            assertTrue(report, report.contains("btdevice=WATCH2502") && report.contains("protocol=mtk2502"));
        } finally {
            // Runs even when an assertion fails, so no later test in the same JVM sees this
            // server's address or a still-running server.
            System.clearProperty("stub.server.url");
            server.stop();
        }
    }
}
