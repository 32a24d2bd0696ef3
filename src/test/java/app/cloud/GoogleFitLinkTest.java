/*
 * Checks the Google Fit switch. Turning it on starts the sign-in activity, and GOOGLE_FIT_IS_OPEN
 * becomes true only after RESULT_OK comes back. A FITCLOUD watch connected afterwards syncs, and
 * the updated list read from b.i.a.b.g.c gains entries. After the switch is turned off, the watch
 * is disconnected and connected again. The test waits for the device's today query to be disposed,
 * then expects both the inserted and the updated lists to stay empty.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.ble.device.WristbandDevice;
import app.settings.main.GoogleFitSwitchListener;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.OSportApplciation;
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.service.BleService;
import com.google.android.gms.auth.api.signin.internal.SignInActivity;
import com.polidea.rxandroidble2.scan.ScanCallbackType;
import com.polidea.rxandroidble2.scan.ScanResult;

import io.reactivex.disposables.Disposable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job N1: the Google Fit switch signs in; the watch data synced after that goes to Fit History (a later run updates); switched off, nothing goes. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "app.cloud")
public class GoogleFitLinkTest {
    @Test
    public void switchingOnSignsInAndSyncedDataReachesFitHistory() throws Exception {
        System.setProperty("stub.watch.data", getClass().getResource("/watch/fitcloud.txt").getPath());
        OSportApplciation app = (OSportApplciation) RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        new GoogleFitSwitchListener(main).invoke(true);
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The switch is not yet on, because the preference waits for the sign-in result.
        assertFalse(PreferenceHelper.instance.getBoolean("GOOGLE_FIT_IS_OPEN", false));
        // Runs the sign-in activity's setup before its result is delivered to the main activity.
        Robolectric.buildActivity(SignInActivity.class, signIn).setup();
        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, null);
        assertTrue(PreferenceHelper.instance.getBoolean("GOOGLE_FIT_IS_OPEN", false));

        // Cleared so that only updates from this sync count.
        b.i.a.b.g.c.updated.clear();
        ScanResult found = new ScanResult(OSportApplciation.rxBleClient.getBleDevice("AA:BB:CC:DD:EE:04"), -50, 0,
                ScanCallbackType.CALLBACK_TYPE_ALL_MATCHES, null);
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        // Polls for about five seconds, idling the main looper each round so that main-thread work
        // can run.
        for (int i = 0; i < 100 && b.i.a.b.g.c.updated.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertFalse(b.i.a.b.g.c.updated.isEmpty());

        // switched off: the next sync sends nothing, steps included
        new GoogleFitSwitchListener(main).invoke(false);
        service.disconnect();
        // Both lists are cleared after the disconnect, so any entry found later comes from the
        // second sync.
        b.i.a.b.g.c.inserted.clear();
        b.i.a.b.g.c.updated.clear();
        service.connect(new BluetoothDeviceInfo(found, "DEVICE_FITCLOUD", false, null));
        Disposable sync = null;
        // Fetches the disposable again each round, since a new connect can replace it. The loop
        // ends once the current one is disposed, or after about five seconds.
        for (int i = 0; i < 100 && (sync == null || !sync.isDisposed()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            sync = WristbandDevice.Companion.getDeviceLazy().getValue().getTodayQueryDisposable();
        }
        // A half-second pause and one more looper run give late writes time to appear before the
        // empty check.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(sync.isDisposed());
        assertTrue(b.i.a.b.g.c.inserted.isEmpty() && b.i.a.b.g.c.updated.isEmpty());
    }
}
