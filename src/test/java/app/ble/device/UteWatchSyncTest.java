/*
 * Binds a UTE watch through ScanListBinding and checks what its sync stores. That covers sleep,
 * heart rates and pressures at the watch's own times, the battery, and no duplicates after a
 * second sync. A second test posts a notification and waits for the matching line in Watch.SENT.
 */
package app.ble.device;

import static app.connect.ScanListBinding.DAY;
import static app.connect.ScanListBinding.bind;
import static app.connect.ScanListBinding.postNotification;
import static app.connect.ScanListBinding.stored;
import static app.connect.ScanListBinding.today;
import static org.junit.Assert.assertEquals;

import com.dradanor.orunningplus.bean.BPBean;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.service.BleService;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;
import stub.watch.Watch;

/** A UTE watch bound through the scan list: its sleep, its stored heart rates and pressures at their own times (once, however often it syncs) and its battery are stored; a posted notification reaches it. */
@RunWith(RobolectricTestRunner.class)
public class UteWatchSyncTest {
    @Test
    public void boundWatchHandsOverItsHistoryOnce() throws Exception {
        BleService service = bind("ute", () -> stored(new BPBean()).size() == 1 && stored(new SleepBean()).size() == 2, DAY);
        assertEquals(77, service.getDeviceInfo().getBattery());
        // The sleep record that is not a subsection is the night's summary, expected with 20 of
        // deep sleep.
        assertEquals(20, stored(new SleepBean()).stream().filter(sleep -> !sleep.getSubsection()).findFirst().get().getDeep());
        // The pressure is dated today at 00:30, the time the watch recorded, not the moment it
        // arrived.
        assertEquals(today("00:30"), stored(new BPBean()).get(0).getDate());
        assertEquals(today("00:20"), stored(new HeartRateBean()).stream().filter(heart -> heart.getHeartrate() == 71).findFirst().get().getDate());
        // A second sync of the same day. After the main looper runs its queued work, the counts
        // must stay at two heart rates and one pressure.
        service.syncData(new Date());
        ShadowLooper.idleMainLooper();
        assertEquals(2, stored(new HeartRateBean()).size());
        assertEquals(1, stored(new BPBean()).size());
    }

    @Test
    public void postedNotificationReachesTheWatch() throws Exception {
        bind("ute", () -> true);
        postNotification();
        // Passes once the exact line for the posted notification appears among the lines the watch
        // received.
        PeerWiring.await(() -> Watch.SENT.contains("ute message 5 Ann:See you at 8"));
    }
}
