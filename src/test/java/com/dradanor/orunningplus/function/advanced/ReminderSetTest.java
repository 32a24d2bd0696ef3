/*
 * Checks that the reminder screen sends auto-monitor settings to a connected watch and stores
 * them, and that the health hub opens the right editors. Before each test a stub DEVICE_FITCLOUD
 * watch, described by the /watch/fitcloud.txt resource, is connected and waited for. save() opens
 * ReminderSetActivity for one RemindType, writes its fields directly, taps save and returns the
 * lines the watch received. Each healthyConfig line holds the start minute of the day, the end
 * minute, the interval and on or off. For example, 8:00 to 20:00 every 60 gives "480 1200 60".
 */
package com.dradanor.orunningplus.function.advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.core.ViewIds;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.function.settings.HealthActivity;
import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.vicpin.krealmextensions.RealmExtensionsKt;


import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.watch.Watch;

/**
 * Auto-monitor settings (on FitCloud, whose Advanced screen hides some of their rows) reach a
 * connected FitCloud watch; the health hub opens the sedentary and drink editors. RemindersTest runs
 * the reminder editors from the start.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.advanced")
public class ReminderSetTest {
    @Before
    public void connectFitCloudWatch() throws Exception {
        // The stub watch reads its description from the file named in this property, which must be
        // set before the service connects.
        System.setProperty("stub.watch.data", getClass().getResource("/watch/fitcloud.txt").getPath());
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:03"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // Up to 100 rounds of 50 ms, idling the main looper so connection steps can run. The next
        // line fails the setup if the watch never connects.
        for (int i = 0; i < 100 && !service.isConnected(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(service.isConnected());
    }

    /** Opens the screen for a reminder type, fills it as its pickers would, saves; returns what the watch got. */
    private static String save(int type, boolean open, int startHour, int startMinute, int endHour, int endMinute,
            int interval) throws Exception {
        // RemindType chooses which reminder the screen edits; the tests use 1, 6 and 8.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReminderSetActivity.class).putExtra("RemindType", type);
        ReminderSetActivity screen = Robolectric.buildActivity(ReminderSetActivity.class, intent).setup().get();
        screen.open = open;
        screen.startHour = startHour;
        screen.startMinute = startMinute;
        screen.endHour = endHour;
        screen.endMinute = endMinute;
        screen.interval = interval;
        // Cleared so that the returned text holds only what this save sent.
        Watch.SENT.clear();
        screen.findViewById(ViewIds.ttv_save).performClick();
        // Stops as soon as any line arrives, so the result holds what was sent by that moment,
        // waiting at most about 1 s.
        for (int i = 0; i < 50 && Watch.SENT.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Saving always closes the screen, whatever was sent.
        assertTrue(screen.isFinishing());
        return String.join("\n", Watch.SENT);
    }

    @Test
    public void heartRateAutoMonitorTreatsHourZeroAsOneAndIntervalZeroAsThirty() throws Exception {
        // Hour 0 is sent as hour 1, so 0:20 gives 1×60+20 = 80. 22:00 gives 1320, and interval 0
        // goes out as 30.
        assertTrue(save(1, true, 0, 20, 22, 0, 0).contains("fitcloud healthyConfig 80 1320 30 on"));
    }

    @Test
    public void temperatureAutoMonitorSendsHealthyConfig() throws Exception {
        // 8:00 is 480, 20:00 is 1200, and a closed monitor is sent as "off".
        assertTrue(save(6, false, 8, 0, 20, 0, 60).contains("fitcloud healthyConfig 480 1200 60 off"));
    }

    @Test
    public void fitCloudHealthAutoMonitorIsStoredAndSent() throws Exception {
        // 7:00 is 420 and 23:00 is 1380.
        assertTrue(save(8, true, 7, 0, 23, 0, 120).contains("fitcloud healthyConfig 420 1380 120 on"));
        // Exactly one RemindBean of type 8 is stored for the connected watch's address.
        assertEquals(1, RealmExtensionsKt.query(new RemindBean(), query -> {
            query.equalTo("bleMac", "AA:BB:CC:DD:EE:03").equalTo("type", 8);
            return Unit.INSTANCE;
        }).size());
    }
    @Test
    public void healthHubOpensTheSedentaryAndDrinkEditors() throws Exception {
        HealthActivity hub = Robolectric.buildActivity(HealthActivity.class).setup().get();
        // The medicine row is hidden on this hub.
        assertEquals(View.GONE, hub.findViewById(ViewIds.ll_medcine).getVisibility());
        hub.findViewById(ViewIds.ll_sedentary).performClick();
        // The sedentary row opens the editor with RemindType 0, and the drink row with 2.
        assertEquals(0, shadowOf(hub).getNextStartedActivity().getIntExtra("RemindType", -1));
        hub.findViewById(ViewIds.ll_drink).performClick();
        assertEquals(2, shadowOf(hub).getNextStartedActivity().getIntExtra("RemindType", -1));
    }
}
