/*
 * Binds the FitCloud watch with FitCloudWatchTest's helpers, then posts a DEVICE_RESET device
 * event on the default EventBus. It checks that the watch got its reset line while the binding
 * survives: the device info stays bound with an address, and BleService.device is still set.
 */
package app.ble.device.fitcloud;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.constants.ConstantsHolder;
import app.event.MessageEvent;

import com.dradanor.orunningplus.bean.DeviceInfo;
import com.dradanor.orunningplus.service.BleService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Factory reset wipes the FitCloud watch for the rest of its sandbox, so it has one of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.ble.device.fitcloud.reset")
public class FitCloudResetTest {
    /**
     * A plain instance used for its connect, service and tearDown; its own test annotations do not
     * run here.
     */
    final FitCloudWatchTest watch = new FitCloudWatchTest();

    @After
    public void tearDown() {
        // The helper's @After only runs when it is the test class, so this one must unregister it
        // and disconnect and destroy its service.
        watch.tearDown();
    }

    @Test
    public void factoryResetWipesTheWatchWhichStaysBound() throws Exception {
        watch.connect("fitcloud-day.txt");
        EventBus.getDefault().post(new MessageEvent(ConstantsHolder.DEVICE_EVENT, "DEVICE_RESET"));
        // Runs the work the event's handlers posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(FitCloudWatchTest.sent("fitcloud reset"));
        DeviceInfo info = watch.service.getDeviceInfo();
        assertTrue(info.isBind());
        assertNotNull(info.getBleAddress());
        assertNotNull(BleService.device);
    }
}
