package app.ble.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.RealmModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import stub.watch.Watch;

/**
 * Test side: binds a stand-in watch as a new user does, on Settings' Connect device screen: the
 * scan lists the watch (StandInWatch), the user taps its row, the app connects and syncs.
 */
public final class ScanListBinding {
    /** A normal address, with hex letters. */
    public static final String MAC = "A2:B3:C4:D5:E6:F7";
    public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    /** A day of records, "today" standing for today's date: two step hours, a deep sleep, two heart rates, a pressure. */
    public static final String[] DAY = {"step todayT00:10 300", "step todayT01:40 200", "sleep todayT00:30 2", "sleep todayT00:50 0",
            "heart todayT00:20 71", "heart todayT00:45 75", "pressure todayT00:30 120 80", "setting battery 77"};

    private ScanListBinding() {
    }

    /** Binds the watch of this family holding these records; returns once it is connected and synced holds. */
    public static BleService bind(String family, BooleanSupplier synced, String... records) throws Exception {
        File data = File.createTempFile("watch", ".txt");
        Files.write(data.toPath(), String.join("\n", records).replace("today", TODAY).getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.watch.data", data.getPath());
        Watch.SENT.clear();
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        StandInWatch.answerScans(family, MAC, "Watch " + family);
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        PeerWiring.await(() -> !screen.deviceList.isEmpty());
        RecyclerView rows = screen.findViewById(R.id.rv_devices);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 2000);
        rows.getLayoutManager().findViewByPosition(0).performClick();
        PeerWiring.await(() -> service.isConnected() && synced.getAsBoolean());
        return service;
    }

    /** What the app stored of this kind for the watch. */
    public static <T extends RealmModel> List<T> stored(T bean) {
        return RealmExtensionsKt.query(bean, query -> {
            query.equalTo("macAddress", MAC);
            return Unit.INSTANCE;
        });
    }

    public static Date today(String time) {
        return Watch.time(TODAY + "T" + time);
    }
}
