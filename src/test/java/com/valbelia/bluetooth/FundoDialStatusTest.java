/*
 * Queries the shown watch face through KCTBluetoothManager, against a FundoWatchPeer joined to the
 * app by PeerWiring. The records give the watch its dial list and the dial it shows. The manager
 * connects over BLE, and each step waits in PeerWiring.await, which runs the main looper until the
 * condition holds or a minute of its clock passes. The status must report the dial id that the
 * records name as shown.
 */
package com.valbelia.bluetooth;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valbelia.bluetooth.bean.CustomClockDialStatus;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import watch.FundoWatchPeer;

/** A FUNDO watch linked through KCTBluetoothManager reports the face it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundoDialStatusTest {
    @Test
    public void dialStatusComesFromTheWatch() throws Exception {
        // Written before the peer is built, so the watch holds these dials from the start.
        StandInWatch.records("setting dials 7 70001", "setting dial 70001");
        PeerWiring wiring = new PeerWiring("C0:11:22:33:44:55");
        FundoWatchPeer peer = new FundoWatchPeer(wiring::notify);
        // Attached before connect, so the manager's connection is offered the peer's services.
        wiring.attach(peer.services(), peer::onWrite);

        KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.connect(wiring.device, KCTBluetoothManager.DEVICE_BLE);
        // Connection reports arrive only while the main looper runs, which await does.
        PeerWiring.await(() -> manager.getConnectState() == KCTBluetoothManager.STATE_CONNECTED);

        AtomicReference<CustomClockDialStatus> status = new AtomicReference<>();
        manager.customClockDialGetStatus(status::set);
        PeerWiring.await(() -> status.get() != null);
        // The id must be the one the second record line names.
        assertEquals(70001, status.get().dialId);
    }
}
