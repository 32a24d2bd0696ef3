package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.connect.ScanListBinding;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.intersales.denverbfh14.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import stub.watch.Watch;

/**
 * An OPLAYER watch bound from the scan list: the day's hourly steps are stored as the
 * watch counted them, with the day's total that Today shows, and its heart rates; pulling Today
 * down asks the watch again.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.bluetooth")
public class OplayerWatchTest {
    @Test
    public void boundFromTheScanListItStoresTheDaysSteps() throws Exception {
        String today = LocalDate.now().toString();
        // Uses LocalDate.now so that the records belong to the current day.
        StandInWatch.records("step " + today + "T08:00 1200", "step " + today + "T09:00 845", "step " + today + "T10:00 431",
                "heart " + today + "T08:30 72");
        ScanListBinding.bind("oplayer", "C4:7A:3E:15:9B:23", "Watch OPLAYER");
        // The sync stores its data in the background, so the test waits until the day total and at
        // least one heart rate are stored.
        PeerWiring.await(() -> steps(false).size() == 1 && !all(new HeartRateBean()).isEmpty());

        assertEquals(List.of(1200, 845, 431), steps(true));
        // The day total is 1200 + 845 + 431 = 2476.
        assertEquals(List.of(2476), steps(false));
        assertEquals(72, all(new HeartRateBean()).get(0).getHeartrate());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's delayed main-thread work run before the log is cleared, so that only
        // lines sent after the pull count.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Watch.SENT.clear();
        ((SmartRefreshLayout) main.findViewById(R.id.srl_main)).autoRefresh();
        PeerWiring.await(() -> Watch.SENT.stream().anyMatch(line -> line.startsWith("oplayer 10 160 01")));
    }

    /**
     * Passing true selects the hourly records and false selects the day totals; each result is
     * mapped to its step count.
     */
    static List<Integer> steps(boolean hourly) {
        return all(new StepBean()).stream().filter(step -> step.isHistory() == hourly).map(StepBean::getStep).collect(Collectors.toList());
    }

    /**
     * The query block adds no condition, so every stored object of the bean's type is returned.
     */
    static <T extends io.realm.RealmModel> List<T> all(T bean) {
        return RealmExtensionsKt.query(bean, query -> Unit.INSTANCE);
    }
}
