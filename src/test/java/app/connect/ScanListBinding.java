package app.connect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradanor.orunningplus.function.connect.ConnectActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.service.NotificationReceiverService;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.RealmModel;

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
 * Test side: binds a stand-in watch as a new user does, on Settings' Connect device screen
 * (ConnectActivity): the scan lists the watch (StandInWatch), the user taps its row, the app
 * connects (and syncs) and the screen closes.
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

    /** With the app's hub running, binds the watch; returns once it is connected and the screen has closed. */
    public static BleService bind(String family, String mac, String name) throws Exception {
        StandInWatch.answerScans(family, mac, name);
        BleService service = hub();
        ConnectActivity screen = tapRow(name);
        PeerWiring.await(screen::isFinishing);
        return service;
    }

    /** Binds the watch of this family (at MAC) holding these records; returns once it is connected and synced holds. */
    public static BleService bind(String family, BooleanSupplier synced, String... records) throws Exception {
        StandInWatch.records(String.join("\n", records).replace("today", TODAY));
        Watch.SENT.clear();
        StandInWatch.answerScans(family, MAC, "Watch " + family);
        BleService service = hub();
        tapRow("Watch " + family);
        PeerWiring.await(() -> service.isConnected() && synced.getAsBoolean());
        return service;
    }

    /** The hub (BleService) that the application started. */
    public static BleService hub() {
        return Robolectric.buildService(BleService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().get();
    }

    /** Opens the Connect device screen and taps the row of the watch in range of this name once its scan lists it. */
    public static ConnectActivity tapRow(String name) throws Exception {
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        tapRow(screen, name);
        return screen;
    }

    /** Taps the row of the watch of this name once the screen's scan lists it. */
    public static void tapRow(ConnectActivity screen, String name) throws Exception {
        RecyclerView rows = screen.findViewById(R.id.rv_devices);
        PeerWiring.await(() -> row(rows, name) != null);
        row(rows, name).performClick();
    }

    private static View row(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** What the app stored of this kind for the watch at MAC. */
    public static <T extends RealmModel> List<T> stored(T bean) {
        return RealmExtensionsKt.query(bean, query -> {
            query.equalTo("macAddress", MAC);
            return Unit.INSTANCE;
        });
    }

    /** Android hands a posted Messenger notification ("Ann", "See you at 8") to the app's listener. */
    public static void postNotification() {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Ann").setContentText("See you at 8").build();
        Robolectric.buildService(NotificationReceiverService.class).create().get().onNotificationPosted(new StatusBarNotification(
                "com.facebook.orca", "com.facebook.orca", 1, "chat", 0, 0, notification, Process.myUserHandle(), null, 0L));
    }

    public static Date today(String time) {
        return Watch.time(TODAY + "T" + time);
    }
}
