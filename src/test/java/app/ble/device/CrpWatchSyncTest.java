/*
 * Binds a CRP watch through the scan list with ScanListBinding helpers, then checks what the sync
 * stored and what the app sent to the watch. bind takes the watch kind, a condition marking the
 * sync as done, and the watch's records; stored reads back every bean of a type, and today builds
 * today's date at a given time. The first test checks battery, steps, sleep, heart-rate times and
 * the read-back alarm; the second posts a notification and waits for the matching line in
 * Watch.SENT.
 */
package app.ble.device;

import static app.connect.ScanListBinding.DAY;
import static app.connect.ScanListBinding.MAC;
import static app.connect.ScanListBinding.bind;
import static app.connect.ScanListBinding.postNotification;
import static app.connect.ScanListBinding.stored;
import static app.connect.ScanListBinding.today;
import static org.junit.Assert.assertEquals;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.service.BleService;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.watch.PeerWiring;
import stub.watch.Watch;

/** A CRP watch bound through the scan list: its alarms are read back, its day's steps, sleep and heart rates (at their own times) stored; a posted notification reaches it. */
@RunWith(RobolectricTestRunner.class)
public class CrpWatchSyncTest {
    @Test
    public void boundWatchHandsOverItsDay() throws Exception {
        // The shared DAY records get one alarm appended here; the FUNDO test passes DAY unchanged.
        String[] records = Stream.concat(Arrays.stream(DAY), Stream.of("alarm 07:30 1111100 on")).toArray(String[]::new);
        // The sync counts as done once two heart-rate rows and two sleep rows are stored.
        BleService service = bind("crp", () -> stored(new HeartRateBean()).size() == 2 && stored(new SleepBean()).size() == 2, records);
        assertEquals(77, service.getDeviceInfo().getBattery());
        assertEquals(500, stored(new StepBean()).get(0).getStep());
        // Sleep rows with subsection false hold the night; the first of them must have 20 deep.
        SleepBean night = stored(new SleepBean()).stream().filter(sleep -> !sleep.getSubsection()).findFirst().get();
        assertEquals(20, night.getDeep());
        // The 75 bpm reading must keep its record's time, today at 00:45.
        assertEquals(today("00:45"), stored(new HeartRateBean()).stream().filter(heart -> heart.getHeartrate() == 75).findFirst().get().getDate());
        List<RemindBean> alarms = RealmExtensionsKt.query(new RemindBean(), query -> {
            // Only alarms stored under the bound watch's MAC count.
            query.equalTo("bleMac", MAC);
            return Unit.INSTANCE;
        });
        assertEquals(Integer.valueOf(7), alarms.get(0).getStartHour());
    }

    @Test
    public void postedNotificationReachesTheWatch() throws Exception {
        // A condition that is already true and no records: this test needs only the link, not
        // synced data.
        bind("crp", () -> true);
        postNotification();
        // The exact line "crp message 5 Ann:See you at 8" must appear in SENT; PeerWiring.await
        // waits for it.
        PeerWiring.await(() -> Watch.SENT.contains("crp message 5 Ann:See you at 8"));
    }
}
