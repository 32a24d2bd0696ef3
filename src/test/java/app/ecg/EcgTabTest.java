/*
 * Points the stub.watch layer at a data file and a frame log through system properties, binds a ZH
 * bracelet from the scan list, and waits until both its battery and one stored ECG have arrived
 * before it builds the main screen. The first test finds the record on the health tab. It then
 * pulls to refresh and counts log frames, which shows the bracelet was asked again without a
 * second row appearing. Finally it opens the replay. The second test opens the HRV screen from a
 * Today card. The list, opened and values helpers lay out lists, follow the last started intent
 * and read the ECG values text.
 */
package app.ecg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connect.ScanListBinding;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.function.ecg.EcgReplayActivity;
import com.dradanor.orunningplus.function.ecg.HrvActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.PeerWiring;

/**
 * A ZH bracelet with a stored ECG, bound from the scan list: the ECG tab lists the record at its
 * time, a pull asks the bracelet again and a row opens its replay; Today's HRV card
 * opens the record's indexes (the HRV view).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.ecg")
public class EcgTabTest {
    /**
     * Today's date as yyyy-MM-dd, written into the bracelet data and expected again in the row and
     * screen texts, so the test needs no fixed day.
     */
    final String today = LocalDate.now().toString();
    /**
     * The frame log the bracelet link writes during the run; timeSyncs reads it.
     */
    File log;
    MainActivity main;

    @Before
    public void bindABraceletWithAStoredEcg() throws Exception {
        File data = File.createTempFile("bracelet", ".properties");
        log = File.createTempFile("bracelet", ".log");
        // 900 samples: 340 at every 125th index (0, 125, …, 875, eight of them) and 300 everywhere
        // else.
        String wave = IntStream.range(0, 900).mapToObj(i -> String.valueOf(i % 125 == 0 ? 340 : 300)).collect(Collectors.joining(","));
        // The data file gives the battery, today's date, 24 zero step values, and the ECG's time
        // and samples; that ECG time is the text the list row must show.
        Files.writeString(data.toPath(), "battery=76\ndate=" + today + "\nsteps=0" + ",0".repeat(23)
                + "\necg.date=" + today + " 07:05:30\necg=" + wave + "\n");
        // Both paths reach the watch layer through system properties, and both are set before the
        // bracelet is bound.
        System.setProperty("stub.watch.data", data.getPath());
        System.setProperty("stub.watch.log", log.getPath());
        PreferenceHelper.putFloat("PP_VERSION", 9f);
        BleService service = ScanListBinding.bind("zh", "C4:7A:3E:15:9B:24", "Watch ZH");
        // Waits for a battery reading above zero and for at least one ECGBean in the store; the
        // query lambda adds no conditions, so any stored record counts.
        PeerWiring.await(() -> service.getDeviceInfo().getBattery() > 0
                && !RealmExtensionsKt.query(new ECGBean(), query -> Unit.INSTANCE).isEmpty());
        // The main screen is built only after the sync, so its first load already finds the
        // record; idling the main looper runs the work the setup posted.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTabListsTheBraceletsEcgAndARowReplaysIt() throws Exception {
        main.findViewById(R.id.tab_health).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = list(R.id.rv_ecg);
        // Exactly one row, for the one stored record.
        assertEquals(1, rows.getChildCount());
        assertEquals(today + " 07:05:30", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_last_time)).getText().toString());

        // Counted before the pull, so the wait below reacts only to new frames.
        long asked = timeSyncs();
        ((SmartRefreshLayout) main.findViewById(R.id.srl_ecg)).autoRefresh();
        PeerWiring.await(() -> timeSyncs() > asked);
        // After the refresh the list still has one row, so asking again adds no duplicate.
        assertEquals(1, list(R.id.rv_ecg).getChildCount());

        // Tapping the row starts the replay screen; opened checks which activity was started and
        // builds it from that intent.
        list(R.id.rv_ecg).getChildAt(0).performClick();
        Activity replay = opened(EcgReplayActivity.class);
        assertTrue(values(replay).startsWith(today + "\nHeart rate: "));
    }

    @Test
    public void hrvCardOpensTheRecordsIndexes() throws Exception {
        RecyclerView cards = list(R.id.rv_cards);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // Clicks each laid-out card whose adapter view type is 11, using i both as the child
            // index and as the adapter position.
            if (cards.getAdapter().getItemViewType(i) == 11) {
                cards.getChildAt(i).performClick();
            }
        }
        Activity hrv = opened(HrvActivity.class);
        assertTrue(values(hrv).startsWith(today + "\nHeart rate: "));
        // The HRV screen hides esv_record, even though its values text begins the same way as the
        // replay's.
        assertEquals(View.GONE, hrv.findViewById(R.id.esv_record).getVisibility());
    }

    /**
     * Measures with a 0 spec (unspecified, size 0) and lays out at 1080×8000, so the RecyclerView
     * attaches its rows as children; the tall height fits every row the tests count.
     */
    RecyclerView list(int id) {
        RecyclerView list = main.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    /** The time syncs the app has written to the bracelet, each of which asks it for its records. */
    long timeSyncs() {
        try {
            // Counts the log lines that begin with this frame prefix; a log that cannot be read
            // fails the test through an unchecked exception.
            return Files.readAllLines(log.toPath()).stream().filter(frame -> frame.startsWith("ab00000c00000000010001")).count();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    <T extends Activity> T opened(Class<T> type) {
        // Takes the next intent the main screen started and removes it, so a second call sees the
        // one after it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), opened.getComponent().getClassName());
        // Builds the target from that same intent so its extras reach it, then idles the main
        // looper for posted work.
        T screen = Robolectric.buildActivity(type, opened).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static String values(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_ecg_values)).getText().toString();
    }
}
