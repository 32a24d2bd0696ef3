package app.ble.device.fitcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.constants.ConstantsHolder;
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
import org.robolectric.shadows.ShadowLooper;

import stub.watch.Watch;

/** A FitCloud watch bound through the hub (BleService): connection, sync and commands, a test a job. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.ble.device.fitcloud")
public class FitCloudWatchTest {
    static final String MAC = "AA:BB:CC:DD:EE:02";
    final List<MessageEvent> events = new CopyOnWriteArrayList<>();
    BleService service;

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    /** Boots the app and its hub, then binds the watch of this data file and waits for its sync. */
    void connect(String data) throws Exception {
        System.setProperty("stub.watch.data", getClass().getResource("/watch/" + data).getPath());
        Watch.SENT.clear();
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        // Realm's stand-in keeps its store for the whole sandbox: each test starts from an empty one.
        for (io.realm.RealmModel bean : new io.realm.RealmModel[] {new DeviceInfo(), new SleepBean(), new HeartRateBean(),
                new BPBean(), new BOBean(), new TempBean(), new SportBean(), new RemindBean()}) {
            RealmExtensionsKt.c(bean);
        }
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(BleService.class, started).create().get();
        EventBus.getDefault().register(this);
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice(MAC), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        await(() -> sent("fitcloud find") || posted("UPDATE_TYPE_ALARM") && !all(new SportBean()).isEmpty());
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    boolean posted(Object type) {
        return events.stream().anyMatch(e -> type.equals(e.messageType) || type.equals(e.message));
    }

    static boolean sent(String prefix) {
        return Watch.SENT.stream().anyMatch(line -> line.startsWith(prefix));
    }

    static <T extends io.realm.RealmModel> List<T> all(T bean) {
        return RealmExtensionsKt.query(bean, query -> Unit.INSTANCE);
    }

    @Test
    public void d2ConnectBindsTheChosenWatch() throws Exception {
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
    public void d3ConnectSendsLanguageUnitsAndNotificationFlags() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(sent("fitcloud language 3"));
        assertTrue(sent("fitcloud functionConfig"));
        assertTrue(sent("fitcloud notificationConfig"));
        assertTrue(posted("FIRMWARE_CHECK_VERSION"));
    }

    @Test
    public void d5BatteryIsStoredAndAnnounced() throws Exception {
        connect("fitcloud-day.txt");
        assertEquals(80, service.getDeviceInfo().getBattery());
        assertTrue(posted("UPDATE_TYPE_BATTERY"));
    }

    @Test
    public void d6DisconnectByHandStopsTheLinkAndTheRescan() throws Exception {
        connect("fitcloud-day.txt");
        service.disconnect();
        assertFalse(service.isConnected());
        assertTrue(service.getDeviceInfo().isHandDisConnect());
        assertTrue(posted("CONNECTION_FAILED"));
        service.startScan();
        assertEquals(null, service.scanDisposable);
    }

    @Test
    public void d8FindDeviceMakesTheWatchRing() throws Exception {
        connect("fitcloud-day.txt");
        EventBus.getDefault().post(new MessageEvent(ConstantsHolder.DEVICE_EVENT, "FIND_DEVICE"));
        assertTrue(sent("fitcloud find"));
    }

    @Test
    public void e2SleepNightIsStoredAsSegmentsAndSummary() throws Exception {
        connect("fitcloud-day.txt");
        List<SleepBean> sleep = all(new SleepBean());
        SleepBean summary = sleep.stream().filter(s -> !s.getSubsection()).findFirst().get();
        assertEquals(120, summary.getLight());
        assertEquals(240, summary.getDeep());
        assertEquals(3, sleep.size());
        assertTrue(posted("UPDATE_TYPE_SLEEP"));
    }

    @Test
    public void e3HeartRateIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new HeartRateBean()).stream().anyMatch(b -> b.getHeartrate() == 72 && MAC.equals(b.getMacAddress())));
        assertTrue(posted("UPDATE_TYPE_HR"));
    }

    @Test
    public void e4BloodPressureIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new BPBean()).stream().anyMatch(b -> b.getSbp() == 121 && b.getDbp() == 79));
        assertTrue(posted("UPDATE_TYPE_BP"));
    }

    @Test
    public void e5BloodOxygenIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new BOBean()).stream().anyMatch(b -> b.getBloodOxygen() == 97));
        assertTrue(posted("UPDATE_TYPE_BO"));
    }

    @Test
    public void e6TemperatureIsStored() throws Exception {
        connect("fitcloud-day.txt");
        assertTrue(all(new TempBean()).stream().anyMatch(b -> b.getTemp() == 36.5f));
        assertTrue(posted("UPDATE_TYPE_TEMP"));
    }

    @Test
    public void e7WorkoutIsStored() throws Exception {
        connect("fitcloud-day.txt");
        SportBean sport = all(new SportBean()).get(0);
        assertEquals(1800, sport.getSportTime());
        assertEquals(3000, sport.getStep());
        assertEquals(2.5f, sport.getDistance(), 0.001f);
        assertEquals(MAC, sport.getMacAddress());
    }

    @Test
    public void e9WatchAlarmsAreMirroredIntoTheApp() throws Exception {
        connect("fitcloud-day.txt");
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
}
