/*
 * Binds an MTK 2503 watch through ScanListBinding and checks two outcomes. The day's records and
 * one workout line land in the store and the device info. A key press on the watch peer makes the
 * phone vibrate and start its tone player. Both tests go through bind; the second passes a
 * condition that holds at once, as it needs the link rather than the records.
 */
package app.ble.device;

import static app.connect.ScanListBinding.DAY;
import static app.connect.ScanListBinding.bind;
import static app.connect.ScanListBinding.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import app.findphone.RingAndVibPlayer;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.service.BleService;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.watch.PeerWiring;
import watch.MtkWatchPeer;

/**
 * An MTK 2503 watch bound through the scan list (its link is the MediaTek one): its day's steps, heart rates, workout and battery are
 * stored; its find-phone key rings and vibrates the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class Mtk2503WatchSyncTest {
    @Test
    public void boundWatchHandsOverItsDay() throws Exception {
        String[] records = Stream.concat(Arrays.stream(DAY), Stream.of("sport todayT07:00 1 1800 3000 2500 150")).toArray(String[]::new);
        // The condition asks only for exactly two heart rates and at least one workout; battery
        // and steps are read afterwards without being waited on.
        BleService service = bind("2503", () -> stored(new HeartRateBean()).size() == 2 && !stored(new SportBean()).isEmpty(), records);
        assertEquals("DEVICE_2503", service.getDeviceInfo().getDeviceType());
        // The battery value comes over the same link as the records; 77 is what the device info
        // must hold after binding.
        assertEquals(77, service.getDeviceInfo().getBattery());
        assertEquals(500, stored(new StepBean()).stream().filter(step -> !step.isHistory()).findFirst().get().getStep());
        assertEquals(2.5f, stored(new SportBean()).get(0).getDistance(), 0.001f);
    }

    @Test
    public void watchFindsThePhone() throws Exception {
        // the phone's player knows the find-phone tone
        ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Only DAY is handed over, and the always-true condition lets bind return as soon as the
        // link is up.
        bind("2503", () -> true, DAY);
        MtkWatchPeer.press("SET,40,1");
        // The vibrator is taken from the Robolectric application, so its shadow reports whether a
        // vibration was requested.
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        PeerWiring.await(() -> shadowOf(vibrator).isVibrating());
        // ShadowMediaPlayer needs media info for any data source. The provider set above answers
        // every source with a 3000 ms duration and no preparation delay, so the tone player can be
        // prepared and reach STARTED.
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf(RingAndVibPlayer.getInstance(RuntimeEnvironment.getApplication()).getPlayer()).getState());
    }
}
