package app.ble.device;

import static app.connect.ScanListBinding.DAY;
import static app.connect.ScanListBinding.bind;
import static app.connect.ScanListBinding.stored;
import static org.junit.Assert.assertEquals;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An MTK 2503 watch bound through the scan list (its link is the MediaTek one): its day's steps, heart rates and battery are stored. */
@RunWith(RobolectricTestRunner.class)
public class Mtk2503WatchSyncTest {
    @Test
    public void boundWatchHandsOverItsDay() throws Exception {
        BleService service = bind("2503", () -> stored(new HeartRateBean()).size() == 2, DAY);
        assertEquals("DEVICE_2503", service.getDeviceInfo().getDeviceType());
        assertEquals(77, service.getDeviceInfo().getBattery());
        assertEquals(500, stored(new StepBean()).stream().filter(step -> !step.isHistory()).findFirst().get().getStep());
    }
}
