/*
 * Opens MainActivity under Robolectric and checks one piece of its own start-up or input handling
 * per test. Before each test, BleService is created from the intent the application asked to
 * start, so the screen finds the service running. ProcessEnd replaces Process.killProcess, so the
 * kill-switch test can see which pid was ended without the JVM stopping. That test serves a copy
 * of the stub server data with an app-status file set to 0. text() searches a view tree for a
 * TextView with a given text, so dialogs can be inspected and clicked.
 */
package app.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.constants.AppConfig;
import app.constants.ErrorCodes;
import app.notify.filter.PhoneCallListener;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.main.MainActivity;
import com.dradanor.orunningplus.function.web.WebViewActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The main screen's own work: start prompts, phone location, double back, kill switch, privacy-policy version. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
@Config(instrumentedPackages = "app.ui.main", shadows = MainShellTest.ProcessEnd.class)
public class MainShellTest {
    /** On a phone killProcess ends the process and never returns; here it records the pid and ends the caller instead. */
    @Implements(Process.class)
    public static class ProcessEnd extends ShadowProcess {
        /**
         * Zero until killProcess runs. It is volatile because it may be written on another thread
         * while the test thread polls it.
         */
        static volatile int killed;

        @Implementation
        protected static void killProcess(int pid) {
            killed = pid;
            // Throwing stops the caller's code at this point, as a real kill would.
            throw new IllegalStateException("process " + pid + " ended");
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;

    @Before
    public void startService() {
        app = RuntimeEnvironment.getApplication();
        // Uses the service intent the application queued while it was being created, so BleService
        // starts the way the app started it.
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
    }

    /**
     * Each call builds a new MainActivity and runs it through create, start and resume.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startAsksForBluetoothNotificationAccessAndPermissionsAndCallLogStartsCallAlerts() {
        // Bluetooth is off, so start-up should ask to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // A stored version of 9 is above the 1.0 that the privacy dialog writes in the privacy
        // test.
        PreferenceHelper.putFloat("PP_VERSION", 9f);
        // Because this permission is already granted, it is left out of the request checked below
        // and lets call alerts start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        MainActivity main = open();
        List<String> asks = new ArrayList<>();
        // Drains every activity started for a result. The loop ends when the shadow returns null.
        for (ShadowActivity.IntentForResult ask; (ask = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            asks.add(ask.intent.getAction());
        }
        assertTrue(asks.contains(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.notification_title)) != null);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        // Exactly one listed permission is skipped, the already granted READ_CALL_LOG. For
        // example, if PERMISSIONS had 8 entries, 7 would be asked for.
        assertEquals(ErrorCodes.PERMISSIONS.length - 1, asked.length);
        assertFalse(java.util.Arrays.asList(asked).contains(Manifest.permission.READ_CALL_LOG));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Call alerts count as started once a PhoneCallListener is registered with the
        // TelephonyManager.
        assertTrue(shadowOf(phone).getListener() instanceof PhoneCallListener);
    }

    @Test
    public void resumeKeepsTheLastNetworkLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(48.2);
        here.setLongitude(16.37);
        // The network provider's last fix is placed at 48.2, 16.37; resume is expected to copy it
        // into BleService's user info.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        open();
        UserInfo user = BleService.getInstance().getUserInfo();
        // A tolerance of 1e-9 allows only rounding, not a different fix.
        assertEquals(48.2, user.getLatitude(), 1e-9);
        assertEquals(16.37, user.getLongitude(), 1e-9);
    }

    @Test
    public void secondBackWithinTwoSecondsGoesHome() {
        MainActivity main = open();
        // Empty loop drains every activity start-up made, so the null check after the first back
        // sees only what that press started.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed, shows the quit_app toast and starts nothing. The
        // second, sent straight after, falls inside the two-second window.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Going home leaves the activity alive instead of finishing it.
        assertFalse(main.isFinishing());
    }

    @Test
    public void newerPrivacyPolicyAsksOnceAndDetailsOpenTheLocalisedPage() {
        MainActivity main = open();
        // With no stored policy version, opening the screen shows the policy dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        text(dialog.getWindow().getDecorView(), main.getString(R.string.details)).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The details page ends in -en because Robolectric runs in an English locale by default.
        assertTrue(page.getStringExtra(AppConfig.INTENT_URI_KEY).endsWith("/privacypolicy/privacypolicy-en.html"));
        text(dialog.getWindow().getDecorView(), main.getString(android.R.string.ok)).performClick();
        // OK stores the accepted version, 1.0.
        assertEquals(1.0f, PreferenceHelper.getFloat("PP_VERSION", 0f), 0f);
        open();
        // getShownDialogs keeps the dialogs of both opens, so a count of 1 means the second open
        // showed no pp_update prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(shown -> text(shown.getWindow().getDecorView(), main.getString(R.string.pp_update)) != null).count());
    }

    @Test
    public void appStatusZeroClosesTheApp() throws Exception {
        Path data = folder.getRoot().toPath();
        Path example = Paths.get("stubs", "server-data");
        // Files.walk visits the root and each directory before its contents. Copying a directory
        // makes an empty one, so each file's parent exists when the file is copied. The root maps
        // onto data itself, which already exists, so REPLACE_EXISTING is needed.
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.resolve(example.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Replaces this package's app-status file with status 0, the value that should end the
        // process.
        Files.writeString(data.resolve("appstatus/" + app.getPackageName() + ".xml"), "<appstatus><status>0</status></appstatus>");
        StubServer server = StubServer.start(data.toFile(), 0);
        // The server's address reaches the app through this system property.
        System.setProperty("stub.server.url", server.url());
        try {
            open();
            // Polls up to 100 times at 50 ms, about 5 s, for killProcess to be called.
            for (int i = 0; i < 100 && ProcessEnd.killed == 0; i++) {
                Thread.sleep(50);
            }
            assertEquals(Process.myPid(), ProcessEnd.killed);
        } finally {
            // Runs even when the test fails, so the property and server do not leak into later
            // tests.
            System.clearProperty("stub.server.url");
            server.stop();
        }
    }

    /** The shown view whose text is the given one, or null. */
    private static View text(View view, String text) {
        // contentEquals compares against any CharSequence, including styled text. The search is
        // depth-first and returns the first match in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
