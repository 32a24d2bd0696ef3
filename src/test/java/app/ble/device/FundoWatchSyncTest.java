/*
 * Binds a FUNDO watch through the scan list with the shared DAY records and checks its device
 * type, battery, a command line sent to it, the stored steps, sleep and heart rates, and how a
 * posted notification is sent. bind waits on a condition covering both the stored heart rates and
 * a sent line, so the assertions run only once both have arrived. The second test needs only the
 * link and checks the sent notification line.
 */
package app.ble.device;

import static app.connect.ScanListBinding.DAY;
import static app.connect.ScanListBinding.bind;
import static app.connect.ScanListBinding.postNotification;
import static app.connect.ScanListBinding.stored;
import static app.connect.ScanListBinding.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.service.BleService;

import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.watch.PeerWiring;
import stub.watch.Watch;

/**
 * A FUNDO (KCT LE) watch bound through the scan list: bound by its address, its day's steps, sleep, heart rates and battery are
 * stored; a posted notification reaches it as its text.
 */
@RunWith(RobolectricTestRunner.class)
public class FundoWatchSyncTest {
    @Test
    public void boundWatchHandsOverItsDay() throws Exception {
        // Done once two heart-rate rows are stored and a line starting "fundo 4 68" has been sent.
        BleService service = bind("fundo", () -> stored(new HeartRateBean()).size() == 2
                && Watch.SENT.stream().anyMatch(line -> line.startsWith("fundo 4 68")), DAY);
        assertEquals("DEVICE_FUNDO", service.getDeviceInfo().getDeviceType());
        assertEquals(77, service.getDeviceInfo().getBattery());
        // The wait only needed the prefix; this also fixes the line's ending.
        assertTrue(Watch.SENT.stream().anyMatch(line -> line.startsWith("fundo 4 68") && line.endsWith("A2B3C4D5E6F701")));
        // Rows marked as history are skipped; the step row that is not history must hold 500
        // steps.
        assertEquals(500, stored(new StepBean()).stream().filter(step -> !step.isHistory()).findFirst().get().getStep());
        SleepBean night = stored(new SleepBean()).stream().filter(sleep -> !sleep.getSubsection()).findFirst().get();
        assertEquals(20, night.getDeep());
        List<HeartRateBean> hearts = stored(new HeartRateBean());
        // Sorting by date keeps the check independent of stored order: the earliest reading is
        // today at 00:20, the next is 75 bpm.
        hearts.sort(Comparator.comparing(HeartRateBean::getDate));
        assertEquals(today("00:20"), hearts.get(0).getDate());
        assertEquals(75, hearts.get(1).getHeartrate());
    }

    @Test
    public void postedNotificationReachesTheWatchAsItsText() throws Exception {
        bind("fundo", () -> true, DAY);
        postNotification();
        // The notification must be sent as the exact line "fundo notification 3 Ann:See you at 8".
        PeerWiring.await(() -> Watch.SENT.contains("fundo notification 3 Ann:See you at 8"));
    }
}
