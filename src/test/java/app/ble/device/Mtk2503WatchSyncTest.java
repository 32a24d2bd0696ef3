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
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.watch.PeerWiring;
import watch.MtkWatchPeer;

/**
 * An MTK 2503 watch bound through the scan list (its link is the MediaTek one): its day's steps, heart rates and battery are
 * stored; its find-phone key rings and vibrates the phone (I6).
 */
@RunWith(RobolectricTestRunner.class)
public class Mtk2503WatchSyncTest {
    @Test
    public void boundWatchHandsOverItsDay() throws Exception {
        BleService service = bind("2503", () -> stored(new HeartRateBean()).size() == 2, DAY);
        assertEquals("DEVICE_2503", service.getDeviceInfo().getDeviceType());
        assertEquals(77, service.getDeviceInfo().getBattery());
        assertEquals(500, stored(new StepBean()).stream().filter(step -> !step.isHistory()).findFirst().get().getStep());
    }

    @Test
    public void watchFindsThePhone() throws Exception {
        // the phone's player knows the find-phone tone
        ShadowMediaPlayer.setMediaInfoProvider(tone -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        bind("2503", () -> true, DAY);
        MtkWatchPeer.press("SET,40,1");
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        PeerWiring.await(() -> shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED,
                shadowOf(RingAndVibPlayer.getInstance(RuntimeEnvironment.getApplication()).getPlayer()).getState());
    }
}
