package app.ble.device.fitcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ble.device.WristbandDevice;
import app.ble.scan.ScanResultHandler;
import app.connect.ScanListBinding;
import app.constants.BleUuids;
import app.core.ViewIds;
import com.dradanor.orunningplus.bean.NotificationBean;
import com.dradanor.orunningplus.function.camera.CameraActivity;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.notification.NotifiManagerActivity;
import com.dradanor.orunningplus.service.NotificationReceiverService;
import com.intersales.denverbfh14.R;
import com.polidea.rxandroidble2.internal.scan.ScanRecordImplCompat;
import com.suke.widget.SwitchButton;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Arrays;

import app.event.MessageEvent;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BOBean;
import com.dradanor.orunningplus.bean.BPBean;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.TempBean;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import stub.watch.Watch;

/** A FitCloud watch bound through the hub (BleService): connection, sync and commands, a test a job. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.ble.device.fitcloud", shadows = FitCloudWatchTest.PhoneApps.class)
public class FitCloudWatchTest {
    static final String MAC = "AA:BB:CC:DD:EE:02";
    /**
     * Events may be delivered from threads other than the test's while a test streams the list, so
     * a copy-on-write list keeps iteration consistent.
     */
    final List<MessageEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Set by connect or by ScanListBinding.hub; tearDown calls it, so every test must set it
     * first.
     */
    BleService service;

    /**
     * Registered only between connect and tearDown, so the list holds just this test's events.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    /** Boots the app and its hub, then binds the watch of this data file and waits for its sync. */
    void connect(String data) throws Exception {
        // An absolute path is used as given; any other name is resolved as a test resource under
        // /watch/.
        System.setProperty("stub.watch.data", data.startsWith("/") ? data : getClass().getResource("/watch/" + data).getPath());
        // Cleared so sent only sees lines from this connection, not an earlier test's.
        Watch.SENT.clear();
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        // Realm's stand-in keeps its store for the whole sandbox: each test starts from an empty one.
        for (io.realm.RealmModel bean : new io.realm.RealmModel[] {new DeviceInfo(), new SleepBean(), new HeartRateBean(),
                new BPBean(), new BOBean(), new TempBean(), new SportBean(), new RemindBean()}) {
            RealmExtensionsKt.c(bean);
        }
        // Takes the intent the application itself started on boot, so the service is created
        // exactly as the app would create it.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(BleService.class, started).create().get();
        // Registered before the connect call, so CONNECTION_SUCCESS and the later sync events are
        // caught.
        EventBus.getDefault().register(this);
        // A scan result for MAC with signal -50, timestamp 0 and no scan record, standing in for a
        // scan hit.
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice(MAC), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        WristbandDevice device = WristbandDevice.Companion.getDeviceLazy().getValue();
        // Kept so the wait below can tell a today query started by this connection from one left
        // over.
        Disposable before = device.getTodayQueryDisposable();
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // the watch reports the link later: its sync starts then
        await(() -> posted("UPDATE_TYPE_ALARM") && device.getTodayQueryDisposable() != before && device.getTodayQueryDisposable().isDisposed());
    }

    @After
    public void tearDown() {
        // Unregistered first, so events from the disconnect are not added to a finished test's
        // list.
        EventBus.getDefault().unregister(this);
        // the watch stays with this sandbox: the next test binds it afresh
        service.disconnect();
        // A service built through Robolectric's controller is not destroyed on its own, so
        // onDestroy is called here.
        service.onDestroy();
    }

    /**
     * Up to 100 rounds of idling the main looper and sleeping 50 ms, about five seconds. It never
     * fails; callers assert afterwards, and the last idle runs tasks posted during the final
     * check.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    boolean posted(Object type) {
        // Matches either field, so posted finds both typed events such as UPDATE_TYPE_HR and
        // events whose payload is the string, such as CONNECTION_SUCCESS.
        return events.stream().anyMatch(e -> type.equals(e.messageType) || type.equals(e.message));
    }

    static boolean sent(String prefix) {
        // A prefix match, so sent("fitcloud reset") passes whatever arguments follow.
        return Watch.SENT.stream().anyMatch(line -> line.startsWith(prefix));
    }

    static <T extends io.realm.RealmModel> List<T> all(T bean) {
        // The lambda adds no condition, so all records of the given bean's type are returned.
        return RealmExtensionsKt.query(bean, query -> Unit.INSTANCE);
    }

    @Test
    public void connectBindsTheChosenWatch() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(service.isConnected());
        assertTrue(sent("fitcloud connect " + MAC));
        DeviceInfo info = service.getDeviceInfo();
        assertEquals(MAC, info.getBleAddress());
        assertEquals("DEVICE_FITCLOUD", info.getDeviceType());
        assertTrue(info.isBind());
        assertTrue(posted("CONNECTION_SUCCESS"));
    }

    @Test
    public void connectSendsLanguageUnitsAndNotificationFlags() throws Exception {
        connect("fitcloud-day.txt");
        // The exact language line is checked, with its argument 3 as sent.
        assertTrue(sent("fitcloud language 3"));
        assertTrue(sent("fitcloud functionConfig"));
        assertTrue(sent("fitcloud notificationConfig"));
        assertTrue(posted("FIRMWARE_CHECK_VERSION"));
    }

    @Test
    public void batteryIsStoredAndAnnounced() throws Exception {
        connect("fitcloud-day.txt");
        assertEquals(80, service.getDeviceInfo().getBattery());
        assertTrue(posted("UPDATE_TYPE_BATTERY"));
    }

    @Test
    public void disconnectByHandStopsTheLinkAndTheRescan() throws Exception {
        connect("fitcloud-day.txt");
        service.disconnect();
        assertFalse(service.isConnected());
        assertTrue(service.getDeviceInfo().isHandDisConnect());
        assertTrue(posted("CONNECTION_FAILED"));
        service.startScan();
        assertEquals(null, service.scanDisposable);
    }

    @Test
    public void sleepNightIsStoredAsSegmentsAndSummary() throws Exception {
        connect("fitcloud-day.txt");
        List<SleepBean> sleep = all(new SleepBean());
        SleepBean summary = sleep.stream().filter(s -> !s.getSubsection()).findFirst().get();
        assertEquals(120, summary.getLight());
        assertEquals(240, summary.getDeep());
        assertEquals(3, sleep.size());
        assertTrue(posted("UPDATE_TYPE_SLEEP"));
    }

    @Test
    public void heartRateIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new HeartRateBean()).stream().anyMatch(b -> b.getHeartrate() == 72 && MAC.equals(b.getMacAddress())));
        assertTrue(posted("UPDATE_TYPE_HR"));
    }

    @Test
    public void bloodPressureIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new BPBean()).stream().anyMatch(b -> b.getSbp() == 121 && b.getDbp() == 79));
        assertTrue(posted("UPDATE_TYPE_BP"));
    }

    @Test
    public void bloodOxygenIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new BOBean()).stream().anyMatch(b -> b.getBloodOxygen() == 97));
        assertTrue(posted("UPDATE_TYPE_BO"));
    }

    @Test
    public void temperatureIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new TempBean()).stream().anyMatch(b -> b.getTemp() == 36.5f));
        assertTrue(posted("UPDATE_TYPE_TEMP"));
    }

    @Test
    public void workoutIsStored() throws Exception {
        connect("fitcloud-day.txt");
        SportBean sport = all(new SportBean()).get(0);
        assertEquals(1800, sport.getSportTime());
        assertEquals(3000, sport.getStep());
        assertEquals(2.5f, sport.getDistance(), 0.001f);
        assertEquals(MAC, sport.getMacAddress());
    }

    @Test
    public void watchAlarmsAreMirroredIntoTheApp() throws Exception {
        connect("fitcloud-day.txt");
        // Only records with remind false are counted; exactly one alarm is expected: 07:30, open,
        // repeat "0111110", tied to MAC.
        List<RemindBean> alarms = RealmExtensionsKt.query(new RemindBean(), query -> {
            query.equalTo("remind", false);
            return Unit.INSTANCE;
        });
        assertEquals(1, alarms.size());
        RemindBean alarm = alarms.get(0);
        assertEquals(Integer.valueOf(7), alarm.getStartHour());
        assertEquals(Integer.valueOf(30), alarm.getStartMinute());
        assertTrue(alarm.getOpen());
        assertEquals("0111110", alarm.getRepeat());
        assertEquals(MAC, alarm.getBleMac());
    }

    @Test
    public void lostLinkIsRescannedAndTheFoundWatchReconnected() throws Exception {
        connect("fitcloud-day.txt");
        WristbandDevice.Companion.getWristbandManagerLazy().getValue().close();
        await(() -> !service.isConnected());
        assertTrue(posted("CONNECTION_FAILED"));
        assertFalse(service.getDeviceInfo().isHandDisConnect());
        ScanResult seen = new ScanResult(OSportApplciation.rxBleClient.getBleDevice(MAC), -60, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        new ScanResultHandler<Object>(service, service.getDeviceInfo()).accept(seen);
        await(service::isConnected);
        assertTrue(service.isConnected());
    }

    @Test
    @Config(shadows = CallEnder.class)
    public void watchRejectsTheCall() throws Exception {
        // Static, so reset here; otherwise a count from an earlier test in the sandbox would carry
        // over.
        CallEnder.ended = 0;
        StandInWatch.records("message 2");
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        // No connect here: the watch is chosen in the scan list, as a user would, through
        // ScanListBinding.
        service = ScanListBinding.hub();
        EventBus.getDefault().register(this);
        // the main screen asks for the app's permissions, and the user allows them
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(ask.requestedPermissions).contains(android.Manifest.permission.ANSWER_PHONE_CALLS));
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        // An all-zero result array means every requested permission is PERMISSION_GRANTED, whose
        // value is 0.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        // the watch, chosen in the scan list, asks to reject the ringing call once connected
        StandInWatch.answerScans("fitcloud", MAC, "Watch FITCLOUD");
        ScanListBinding.tapRow("Watch FITCLOUD");
        // Passes once endCall has run exactly once.
        PeerWiring.await(() -> CallEnder.ended == 1);
    }

    /** The phone's telecom service, counting the calls the app ends. */
    @Implements(TelecomManager.class)
    public static class CallEnder extends ShadowTelecomManager {
        /**
         * Static, because Robolectric creates the shadow instances and the test reads the count
         * through the class.
         */
        static int ended;

        @Override
        @Implementation
        public boolean endCall() {
            // Counts the call and reports success as the real telecom service would.
            ended++;
            return true;
        }
    }

    @Test
    public void watchShutterOpensTheCamera() throws Exception {
        // The watch sends command 3 once connected; the app must then start CameraActivity.
        connectWithMessage(3);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Binds a watch that sends this command once connected. */
    void connectWithMessage(int code) throws Exception {
        StandInWatch.records("message " + code);
        // connect uses the property's current value unchanged when it starts with a slash.
        connect(System.getProperty("stub.watch.data"));
    }

    @Test
    public void scanResultsAreClassifiedIntoFamilies() throws Exception {
        connect("fitcloud-day.txt");
        SparseArray<byte[]> fitcloudKey = new SparseArray<>();
        fitcloudKey.put(BleUuids.flagValue, new byte[] {1});
        // An inner consumer bound to this service, fed two results: one with manufacturer data
        // under BleUuids.flagValue, one with a raw record.
        BleService.ScanResultConsumer scan = service.new ScanResultConsumer();
        scan.accept(scanResult("AA:BB:CC:DD:EE:10", fitcloudKey, null));
        // a complete list of 16-bit service UUIDs, FEA0, in a record padded to its 31 bytes
        scan.accept(scanResult("AA:BB:CC:DD:EE:11", new SparseArray<>(), Arrays.copyOf(new byte[] {3, 3, (byte) 0xA0, (byte) 0xFE}, 31)));
        // The two results may be classified in either order, so the types are sorted before
        // comparing with DEVICE_FITCLOUD and DEVICE_FUNDO.
        await(() -> events.stream().filter(e -> "SCAN_RESULT".equals(e.messageType)).count() == 2);
        List<String> types = new ArrayList<>();
        events.stream().filter(e -> "SCAN_RESULT".equals(e.messageType))
                .forEach(e -> types.add(((BluetoothDeviceInfo) e.message).getDeviceType()));
        types.sort(null);
        assertEquals(Arrays.asList("DEVICE_FITCLOUD", "DEVICE_FUNDO"), types);
    }

    static ScanResult scanResult(String mac, SparseArray<byte[]> manufacturerData, byte[] bytes) {
        // Only the manufacturer data and raw bytes are set; the other record fields stay null or
        // 0.
        return new ScanResult(OSportApplciation.rxBleClient.getBleDevice(mac), -50, 0, ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES,
                new ScanRecordImplCompat(null, manufacturerData, null, 0, 0, null, bytes));
    }

    @Test
    public void appSwitchedOffInTheListIsNotForwarded() throws Exception {
        connect("fitcloud-day.txt");
        NotifiManagerActivity screen = Robolectric.buildActivity(NotifiManagerActivity.class).setup().get();
        // At 4000 pixels high every row up to position 8 exists as a view, so
        // findViewByPosition(8) finds the row expected to be Instagram.
        RecyclerView list = layOut(screen, 4000);
        SwitchButton instagram = list.getLayoutManager().findViewByPosition(8).findViewById(R.id.sb_item);
        instagram.toggle(false);
        ShadowLooper.idleMainLooper();
        // The switch must be written to the store before the notification is posted.
        assertEquals(Boolean.FALSE, stored("com.instagram.android"));
        postNotification("com.instagram.android", "Ann", "liked your photo");
        assertFalse(Watch.SENT.stream().anyMatch(line -> line.contains("liked your photo")));

        // SMS switched off in a list a few rows high, scrolled to its end and back: its rows are bound again
        list = layOut(screen, 400);
        ((SwitchButton) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.sb_item)).toggle(false);
        // The loop scrolls 40 steps of 60 pixels down (step -40 to -1), then 40 back up. That
        // moves 2400 pixels each way, so rows leave the 400-pixel list and are bound again.
        for (int step = -40; step < 40; step++) {
            list.scrollBy(0, step < 0 ? 60 : -60);
        }
        assertEquals(Boolean.FALSE, stored(PhoneApps.SMS));
        // the screen opened again shows calls on and SMS off, as stored
        list = layOut(Robolectric.buildActivity(NotifiManagerActivity.class).setup().get(), 4000);
        assertTrue(((SwitchButton) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.sb_item)).isChecked());
        SwitchButton sms = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.sb_item);
        assertFalse(sms.isChecked());
        // and on again (the store is the sandbox's: later tests forward SMS)
        sms.toggle(false);
        // SMS is on again, so later tests in this sandbox still forward it.
        assertEquals(Boolean.TRUE, stored(PhoneApps.SMS));
    }

    static RecyclerView layOut(NotifiManagerActivity screen, int height) {
        RecyclerView list = screen.findViewById(ViewIds.rv_notifi);
        // Measured and laid out by hand at exactly 1080 by the given height. The height decides
        // how many rows exist as views; the idle then runs the adapter's posted work.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        ShadowLooper.idleMainLooper();
        return list;
    }

    static Boolean stored(String pkg) {
        // Reads the stored switch of the first notification record for this package.
        return RealmExtensionsKt.queryFirst(new NotificationBean(), query -> {
            query.equalTo("pkg", pkg);
            return Unit.INSTANCE;
        }).isOpen();
    }

    /** The phone's own dialer and SMS apps, there before the app starts. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class PhoneApps extends ShadowApplicationPackageManager {
        static final String DIALER = "com.android.dialer";
        static final String SMS = "com.android.messaging";

        @Override
        @Implementation
        protected ResolveInfo resolveActivity(Intent intent, int flags) {
            // ACTION_DIAL resolves to the dialer, and ACTION_SENDTO with the smsto scheme to the
            // SMS app. Any other intent falls back to Robolectric's own lookup.
            String app = Intent.ACTION_DIAL.equals(intent.getAction()) ? DIALER
                    : Intent.ACTION_SENDTO.equals(intent.getAction()) && "smsto".equals(intent.getScheme()) ? SMS : null;
            if (app == null) {
                return super.resolveActivity(intent, flags);
            }
            // Only the package name is filled in; nothing else of the ResolveInfo is set.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            return info;
        }
    }

    /** An app posts a notification that the phone hands to the app's listener. */
    void postNotification(String pkg, String title, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        // A fresh listener is built for each post and handed the notification directly, as the
        // system would after posting.
        NotificationReceiverService listener = Robolectric.buildService(NotificationReceiverService.class).create().get();
        // A notification with id 1, tag "chat", uid 0, pid 0, the current user, no group key and
        // post time 0.
        listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, "chat", 0, 0, notification,
                Process.myUserHandle(), null, 0L));
        // Runs whatever the listener posted to the main looper, so the watch's lines are in place
        // before the test checks them.
        ShadowLooper.idleMainLooper();
    }
}
