/*
 * Checks that SystemSetActivity and GestureActivity store each switch in PreferenceHelper and,
 * once a watch is connected, send a matching command. The service is built from the intent the
 * application queued at start, after the system property points the stub at its data file. With no
 * watch, the hour switch only shows a toast and leaves its preference unchanged. The watch is then
 * linked by calling connect() directly with a built ScanResult. Each later toggle is confirmed by
 * polling Watch.SENT for a command prefix.
 */
package com.dradanor.orunningplus.function.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.core.ViewIds;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.function.advanced.GestureActivity;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.watch.Watch;

/** L3/L5/L8: the unit, 12/24-hour and raise-to-wake switches are stored and sent to the connected watch; the hour needs one. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.settings")
public class SystemSettingsTest {
    private BleService service;

    @Before
    public void startService() {
        // Set before the service is built and anything connects.
        System.setProperty("stub.watch.data", getClass().getResource("/watch/fitcloud.txt").getPath());
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        // The intent is the one the application queued when it started, so the service gets the
        // same extras as in the app.
        service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        // Cleared after start-up so only this test's commands count.
        Watch.SENT.clear();
    }

    /**
     * Polls at most 100 rounds, idling the looper and sleeping 20 ms each time, until a sent line
     * starts with the prefix; the assertion message lists every sent line.
     */
    private void awaitSent(String line) throws InterruptedException {
        for (int i = 0; i < 100 && Watch.SENT.stream().noneMatch(sent -> sent.startsWith(line)); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(line + " in " + Watch.SENT, Watch.SENT.stream().anyMatch(sent -> sent.startsWith(line)));
    }

    @Test
    public void unitHourAndWakeSwitchesReachTheConnectedWatchAndTheHourNeedsOne() throws Exception {
        // This screen is built before any connection.
        SystemSetActivity alone = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        ((SwitchButton) alone.findViewById(ViewIds.sb_hour)).toggle(false);
        ShadowLooper.idleMainLooper();
        assertEquals(alone.getString(R.string.device_state_not_conn), ShadowToast.getTextOfLatestToast());
        // getBoolean's default is true here, so true means the disconnected toggle stored nothing
        // else.
        assertEquals(true, PreferenceHelper.getBoolean("IS_12HOURFORMAT", true));

        // Signal -50, timestamp 0 and no scan record; only the device from rxBleClient matters to
        // connect().
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:01"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // The wait is bounded with no assertion; if the link never comes up, the later awaits fail
        // instead.
        for (int i = 0; i < 100 && !service.isConnected(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A fresh screen is built after connecting so it reads the connected state.
        SystemSetActivity screen = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        SwitchButton metric = screen.findViewById(ViewIds.sb_unit);
        assertTrue(metric.isChecked());
        metric.toggle(false);
        // Turning the metric switch off stores 1.
        assertEquals(1, PreferenceHelper.getInt("CURR_UNIT", 0));
        // function switches: bit 2 the 12-hour clock, bit 3 imperial units
        awaitSent("fitcloud functionConfig 1111");
        ((SwitchButton) screen.findViewById(ViewIds.sb_hour)).toggle(false);
        assertEquals(false, PreferenceHelper.getBoolean("IS_12HOURFORMAT", true));
        // This prefix differs from the last one only in the hour bit, so it cannot match the
        // earlier unit command.
        awaitSent("fitcloud functionConfig 1011");

        GestureActivity wake = Robolectric.buildActivity(GestureActivity.class).setup().get();
        ((SwitchButton) wake.findViewById(ViewIds.sb_advanced_gesture_wrist)).toggle(false);
        assertTrue(PreferenceHelper.getBoolean("IS_WRIST", false));
        // Waiting on the prefix alone; the next check requires a matching line that also ends in "
        // on".
        awaitSent("fitcloud turnWristLightingConfig 0 1357 ");
        assertTrue(Watch.SENT.stream().anyMatch(sent -> sent.startsWith("fitcloud turnWristLightingConfig 0 1357 ") && sent.endsWith(" on")));
    }
}
