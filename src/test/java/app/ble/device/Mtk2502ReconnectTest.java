package app.ble.device;

import static org.junit.Assert.assertTrue;

import app.connect.ScanListBinding;

import com.dradanor.orunningplus.service.BleService;
import com.mediatek.wearable.WearableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.watch.PeerWiring;

/**
 * An MTK 2502: the bound watch drops its link (it restarts, or a later start finds it
 * unconnected), and the service's rescan, a classic discovery for this classic watch, finds it and
 * connects it again.
 */
@RunWith(RobolectricTestRunner.class)
public class Mtk2502ReconnectTest {
    @Test
    public void boundWatchIsFoundAgainByTheRescan() throws Exception {
        BleService service = ScanListBinding.bind("2502", "C4:7A:3E:15:9B:2D", "Watch 2502");
        assertTrue(service.isConnected());
        WearableManager.getInstance().disconnect();
        PeerWiring.await(() -> !service.isConnected());
        PeerWiring.await(service::isConnected);
        assertTrue(service.isConnected());
    }
}
