/*
 * Checks that an offline ECG record handed to the ZH controller's SDK listener is stored in Realm
 * as an ECGBean, with the watch's address, and that an UPDATE_TYPE_ECG event is posted. The test
 * first creates the BleService that the application started and saves a DEVICE_ZH device info. It
 * then registers itself on the default EventBus, feeds the record, unregisters and reads the first
 * stored ECGBean.
 */
package app.ble.device.zh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.ble.device.ZhDeviceController;
import app.event.MessageEvent;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.service.BleService;
import com.melrenia.zhbraceletsdk.bean.OffLineEcgInfo;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A ZH bracelet's offline ECG record, as its SDK reports it to the app, is stored. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's watch links are process-wide.
@Config(instrumentedPackages = "app.ble.device.zh")
public class ZhOfflineEcgTest {
    /**
     * Holds the message type of each MessageEvent received while registered, in arrival order.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.messageType);
    }

    @Test
    public void offlineEcgRecordIsStoredWithItsWaveform() {
        Application app = RuntimeEnvironment.getApplication();
        BleService service = Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create().get();
        DeviceInfo info = service.getDeviceInfo();
        info.setBleAddress("AA:BB:CC:DD:EE:04");
        info.setDeviceType("DEVICE_ZH");
        service.saveDeviceInfo(info);
        EventBus.getDefault().register(this);
        try {
            // Calls the SDK callback directly, so no Bluetooth link is involved. The finally block
            // unregisters this object even if the call throws, so the default bus does not keep
            // it.
            ZhDeviceController.Companion.getInstance().performerListener.onResponseOffLineInfo(
                    new OffLineEcgInfo("2024-05-01 09:30:00", Arrays.asList(512, 530, 498), 68, 118, 76, 40, 30, 20, 70, 80));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The query block adds no condition, so this returns the first ECGBean in the store.
        ECGBean ecg = RealmExtensionsKt.queryFirst(new ECGBean(), query -> Unit.INSTANCE);
        assertEquals(68, ecg.getEcgHR());
        assertEquals(118, ecg.getEcgSBP());
        assertEquals(76, ecg.getEcgDBP());
        assertEquals(40, ecg.getHealthHrvIndex());
        // Each waveform sample is followed by a bar, so the three samples give "512|530|498|".
        assertEquals("512|530|498|", ecg.getEcgDataArr());
        // The address comes from the DeviceInfo saved above, since the record itself carries none.
        assertEquals("AA:BB:CC:DD:EE:04", ecg.getMacAddress());
        assertTrue(events.contains("UPDATE_TYPE_ECG"));
    }
}
