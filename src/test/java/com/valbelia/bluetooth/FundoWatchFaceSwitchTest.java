/*
 * Switches the watch face and deletes faces through KCTBluetoothManager, with a FundoWatchPeer
 * reached through PeerWiring. The records give the watch two slots. After switching to slot 1, a
 * status query must report the second slot's id. Each switch and delete reports a Boolean into the
 * same list, and the test waits on the list's size so each step finishes before the next. Deleting
 * the shown slot must fail, and deleting the other must succeed.
 */
package com.valbelia.bluetooth;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.valbelia.bluetooth.bean.CustomClockDialStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import watch.FundoWatchPeer;

/** A FUNDO watch linked through KCTBluetoothManager switches to a pushed face and deletes one; the face it shows stays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FundoWatchFaceSwitchTest {
    @Test
    public void pushedFaceIsShownAndAnotherDeletedButNotTheShownOne() throws Exception {
        StandInWatch.records("setting dials 7", "setting dial 7", "setting slots 70020 70021");
        PeerWiring wiring = new PeerWiring("C0:11:22:33:44:56");
        FundoWatchPeer peer = new FundoWatchPeer(wiring::notify);
        wiring.attach(peer.services(), peer::onWrite);
        KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.connect(wiring.device, KCTBluetoothManager.DEVICE_BLE);
        PeerWiring.await(() -> manager.getConnectState() == KCTBluetoothManager.STATE_CONNECTED);

        List<Boolean> results = new ArrayList<>();
        // Index 1 picks the second slot listed, 70021.
        manager.watchFaceSwitchTo(1, results::add);
        PeerWiring.await(() -> results.size() == 1);
        AtomicReference<CustomClockDialStatus> status = new AtomicReference<>();
        manager.customClockDialGetStatus(status::set);
        PeerWiring.await(() -> status.get() != null);
        // The status must now show the face just switched to.
        assertEquals(70021, status.get().dialId);

        // Slot 1 is the shown face, so this delete is expected to report false.
        manager.watchFaceDelete(1, results::add);
        PeerWiring.await(() -> results.size() == 2);
        // Slot 0 is not shown, so its delete is expected to report true.
        manager.watchFaceDelete(0, results::add);
        PeerWiring.await(() -> results.size() == 3);
        // Results in call order: the switch, the refused delete, the accepted delete.
        assertEquals(List.of(true, false, true), results);
    }
}
