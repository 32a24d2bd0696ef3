import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Process;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import app.ble.device.fitcloud.FitCloudWatchTest;
import app.findphone.RingAndVibPlayer;
import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.function.camera.CameraActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.service.NotificationReceiverService;
import com.htsmart.wristband2.WristbandManager;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.nio.file.Path;
import java.util.HexFormat;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubServer;
import stub.watch.PeerWiring;
import stub.watch.Watch;

/**
 * Through the start: a FitCloud watch connected in Settings, then the
 * phone's part (a posted notification, a ringing call, an SMS) or the watch's (its find-phone, music
 * and shutter keys) played; what reaches the watch, or what the phone does.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
// A sandbox of its own: the application sets up process-wide watch links that other tests set up themselves.
// A tall phone: the Settings rows show without scrolling. The phone has its dialer and SMS apps.
@Config(instrumentedPackages = "com.dradanor.orunningplus.function.camera", qualifiers = "h2000dp",
        shadows = FitCloudWatchTest.PhoneApps.class)
public class PhoneToWatchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by connected, which every test calls; stopServer stops it without a null check.
     */
    private StubServer server;

    @After
    public void stopServer() {
        // the sandbox keeps the app's statics and store: the next test binds the watch afresh
        ((BleService) StartApp.SERVICES.get(BleService.class.getName())).disconnect();
        // Open screens go first (pause, stop, destroy), then each service StartApp created gets
        // onDestroy.
        StartApp.TASK.forEach(screen -> screen.pause().stop().destroy());
        StartApp.SERVICES.values().forEach(Service::onDestroy);
        RealmExtensionsKt.c(new DeviceInfo());
        // launch sets stub.server.url; clearing all three leaves the next test to set its own.
        System.clearProperty("stub.server.url");
        System.clearProperty("stub.watch.data");
        System.clearProperty("start.watch");
        server.stop();
    }

    /** A later run with a FitCloud watch of these records in range, connected in Settings; returns the screen. */
    Activity connected(String records) throws Exception {
        // Test records are appended after the battery line, so a test such as
        // watchSkipsToTheNextTrack adds watch-side records without repeating it.
        Path data = WatchFaceInstallTest.start(folder, "setting battery 80\n" + records);
        // Port 0 lets the server take any free port for this test.
        server = StubServer.start(data.toFile(), 0);
        // Cleared before launch so lines from an earlier test in the same sandbox cannot satisfy a
        // contains check.
        Watch.SENT.clear();
        Activity screen = StartApp.launch(server);
        for (String tap : new String[] {"OK", "@tab_settings", "Connect device", "Watch FITCLOUD"}) {
            screen = StartApp.tap(screen, tap);
        }
        return screen;
    }

    @Test
    public void findDeviceMakesTheWatchRing() throws Exception {
        StartApp.tap(connected(""), "Find device");
        assertTrue(Watch.SENT.contains("fitcloud find"));
    }

    @Test
    public void postedNotificationReachesTheWatch() throws Exception {
        connected("");
        // Android hands the posted notification to the app's listener
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle("Ann").setContentText("See you at 8").build();
        // The listener is built directly, not through StartApp, and onListenerConnected comes
        // before posting, in the order Android calls them.
        NotificationReceiverService listener = Robolectric.buildService(NotificationReceiverService.class).create().get();
        listener.onListenerConnected();
        listener.onNotificationPosted(new StatusBarNotification("com.facebook.orca", "com.facebook.orca", 1, "chat", 0, 0,
                notification, Process.myUserHandle(), null, 0L));
        // Runs the work the listener posted; without it the line may not be in SENT yet.
        ShadowLooper.idleMainLooper();
        assertTrue(Watch.SENT.contains("fitcloud notification 14 Ann See you at 8:Ann"));
    }

    @Test
    public void ringingCallRingsOnTheWatchUntilAnswered() throws Exception {
        connected("");
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow hands the new state and number to the app's registered phone-state listeners.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        ShadowLooper.idleMainLooper();
        assertTrue(Watch.SENT.stream().anyMatch(line -> line.startsWith("fitcloud notification 1 5550100")));
        // Going off-hook answers the call; after it, a line starting with notification -1 must
        // reach the watch.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(Watch.SENT.stream().anyMatch(line -> line.startsWith("fitcloud notification -1")));
    }

    @Test
    public void incomingSmsReachesTheWatch() throws Exception {
        connected("");
        // an SMS-DELIVER from +31641600986: "How are you?"
        byte[] pdu = HexFormat.of().parseHex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07");
        // The broadcast carries the PDU the way Android's SMS intent does, in its pdus array with
        // the 3gpp format, so the app's receiver can parse sender and body.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper();
        assertTrue(Watch.SENT.contains("fitcloud notification 4 +31641600986 How are you?"));
    }

    @Test
    public void watchFindsThePhoneByRingingAndVibrating() throws Exception {
        // the phone's player knows the find-phone tone
        ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        connected("");
        WristbandManager.press(1);
        // Lets the app's handling of the watch's key run before the player and vibrator are
        // checked.
        ShadowLooper.idleMainLooper();
        RingAndVibPlayer ring = RingAndVibPlayer.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ring.getPlayer()).getState());
        assertEquals(AudioManager.STREAM_ALARM, shadowOf(ring.getPlayer()).getTheAudioStreamType());
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void watchSkipsToTheNextTrack() throws Exception {
        // The extra record is the watch-side event: no tap follows, and connecting alone must make
        // the app dispatch the next-track key first.
        connected("message 12\n");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, shadowOf(audio).getDispatchedMediaKeyEvents().get(0).getKeyCode());
    }

    @Test
    public void watchShutterTakesThePhotoOnTheOpenCamera() throws Exception {
        CameraActivity screen = (CameraActivity) StartApp.tap(connected(""), "Camera");
        assertTrue(Watch.SENT.contains("fitcloud camera true"));
        WristbandManager.press(3);
        Camera camera = screen.camera;
        // Polls until the camera has asked to focus, since the key's effect may come after press
        // returns.
        PeerWiring.await(() -> shadowOf(camera).hasRequestedAutoFocus());
        // the phone's camera focuses, and the picture is taken
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // The first insert into the resolver must target external images, where the taken picture
        // is saved.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(screen.getContentResolver()).getInsertStatements().get(0).getUri());
    }
}
