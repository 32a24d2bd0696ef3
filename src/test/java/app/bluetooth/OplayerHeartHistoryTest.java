/*
 * Drives BluetoothManager2 against an OplayerWatchPeer that PeerWiring joins to a fake device: the
 * peer's notifications travel through the wiring, and the app's writes reach the peer. Once the
 * link reports connected, the test sends a date command asking for heart data of 2024-05-01. The
 * reply bytes arrive in the listener's onCommand_d2a, and DataParser's result is captured. Only
 * the record of that day should come back.
 */
package app.bluetooth;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import app.bluetooth.command.BleBluetooth;
import app.bluetooth.command.SendCommandQueue;
import app.parser.DataParser;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;
import watch.OplayerWatchPeer;

/** An OPLAYER watch linked through BluetoothManager2 answers the question for a day's heart rates. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OplayerHeartHistoryTest {
    @Test
    public void heartHistoryOfTheDayComesFromTheWatch() throws Exception {
        // The two records fall on different days, so a reply holding exactly one record shows that
        // the watch answers by date.
        StandInWatch.records("heart 2024-05-01T08:30 72", "heart 2024-05-02T09:00 80");
        PeerWiring wiring = new PeerWiring("C0:11:22:33:44:77");
        // Each side needs the other: the peer notifies through the wiring, and the wiring delivers
        // writes to the peer. Both are set up before the connect.
        OplayerWatchPeer peer = new OplayerWatchPeer(wiring::notify);
        wiring.attach(peer.services(), peer::onWrite);

        BluetoothManager2 manager = BluetoothManager2.getInstance();
        // Replaces the singleton's link and command queue with new ones on the test application.
        // The queue wraps this same BleBluetooth, and initialize runs before connect.
        manager.bleBluetooth = new BleBluetooth(RuntimeEnvironment.getApplication());
        manager.commandQueue = new SendCommandQueue(manager.bleBluetooth);
        manager.bleBluetooth.initialize();
        AtomicReference<Object> heart = new AtomicReference<>();
        manager.addListener(new ConnectListener() {
            @Override
            public void onConnectState(int state) {
            }

            @Override
            public void onConnectDevice(BluetoothDevice device) {
            }

            @Override
            public void onCommand_d2a(byte[] bytes) {
                // Parses every incoming packet and stores the latest result; the test waits until
                // a first non-null result appears.
                new DataParser().parse(bytes, (command, type, result) -> heart.set(result));
            }
        });
        manager.connect(wiring.device.getAddress(), false);
        PeerWiring.await(() -> manager.bleBluetooth.connectState == BleBluetooth.STATE_CONNECTED);

        manager.sendCommand(CommandSender.getInstance().buildDateCommand((byte) DataParser.TYPE_HEART,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-05-01")));
        PeerWiring.await(() -> heart.get() != null);
        // The result is an array whose first element is the list of records, each record a map
        // with keys such as heart and minute.
        List<Map<String, Object>> records = (List<Map<String, Object>>) ((Object[]) heart.get())[0];
        assertEquals(1, records.size());
        assertEquals(72, records.get(0).get("heart"));
        // The record's 08:30 time gives minute 30.
        assertEquals(30, records.get(0).get("minute"));
    }
}
