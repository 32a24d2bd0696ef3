/*
 * Checks that the application queues a BleService start, and that connecting that service to a
 * watch stores the watch's step data in Realm. Its own subscriber on EventBus records message
 * types. A polling loop re-queries Realm until the day's record holds at least 2000 steps, or
 * gives up after 100 rounds. Connection, the step event and the stored row are then asserted.
 */
package com.dradanor.orunningplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.event.MessageEvent;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.bean.StepBean;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The application starts the hub; a FitCloud watch it connects to syncs its steps into Realm. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links (KCT) that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.service")
public class BleServiceTest {
    /**
     * Subscriber collecting each MessageEvent's type; the copy-on-write list lets the test thread
     * read while deliveries from other threads add.
     */
    public static class Events {
        final List<Object> types = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(MessageEvent event) {
            types.add(event.messageType);
        }
    }

    private static List<StepBean> daySteps() {
        // Filters on the non-history record of one fixed day; the lambda returns Unit.INSTANCE
        // because it is a Kotlin function type.
        return RealmExtensionsKt.query(new StepBean(), query -> {
            query.equalTo("isHistory", false).equalTo("year", 2024).equalTo("month", 5).equalTo("day", 1);
            return Unit.INSTANCE;
        });
    }

    @Test
    public void connectedFitCloudWatchSyncsStepsIntoRealm() throws Exception {
        // The watch stub's data file is set before the service exists.
        System.setProperty("stub.watch.data", getClass().getResource("/watch/fitcloud.txt").getPath());
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BleService.class.getName(), started.getComponent().getClassName());
        BleService service = Robolectric.buildService(BleService.class, started).create().get();
        Events events = new Events();
        // Registered before connect() so no event sent during the sync is missed.
        EventBus.getDefault().register(events);

        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:01"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));

        List<StepBean> day = daySteps();
        // Up to 100 rounds of idling and 50 ms sleeps, re-running the query each time until the
        // record exists with 2000 or more steps.
        for (int i = 0; i < 100 && (day.isEmpty() || day.get(0).getStep() < 2000); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            day = daySteps();
        }
        assertTrue(service.isConnected());
        assertTrue(events.types.contains("UPDATE_TYPE_STEP"));
        // Exactly one record means the sync did not add a duplicate for the day.
        assertEquals(1, day.size());
        assertEquals(2000, day.get(0).getStep());
        // The record is tagged with the MAC address of the device passed to connect().
        assertEquals("AA:BB:CC:DD:EE:01", day.get(0).getMacAddress());
    }
}
