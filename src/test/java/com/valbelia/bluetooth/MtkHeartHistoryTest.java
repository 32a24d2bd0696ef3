/*
 * Fetches heart-rate history over the MTK link of KCTBluetoothManager. A registered
 * IConnectListener passes every raw reply from onCommand_d2a to
 * KCTBluetoothCommand.d2a_MTK_command. It keeps objects[0] of each type-14 result in an
 * AtomicReference. After connecting with TYPE_MTK, the test sends the heart-history pack request
 * and runs the main looper until that reference is filled. It then reads the first record as a map
 * whose date and heart entries are strings.
 */
package com.valbelia.bluetooth;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.KCTBluetoothCommand;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.watch.PeerWiring;
import stub.watch.StandInWatch;

/** A 2502 watch linked through KCTBluetoothManager hands over its heart-rate history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MtkHeartHistoryTest {
    @Test
    public void heartHistoryComesFromTheWatch() throws Exception {
        // One record line; the answer must give back its time with seconds added and its rate as
        // text.
        StandInWatch.records("heart 2024-05-01T08:00 72");
        AtomicReference<Object> heart = new AtomicReference<>();
        KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        manager.registerListener(new IConnectListener() {
            @Override
            public void onScanDevice(BluetoothLeDevice device) {
            }

            @Override
            public void onConnectDevice(BluetoothDevice device) {
            }

            @Override
            public void onConnectState(int statusDetail, int state) {
            }

            @Override
            public void onCommand_d2a(byte[] bytes) {
                // Every raw reply is parsed, but only type 14 is kept; other types pass through
                // unrecorded.
                KCTBluetoothCommand.getInstance().d2a_MTK_command(bytes, (type, success, objects) -> {
                    if (type == 14) {
                        heart.set(objects[0]);
                    }
                });
            }
        });
        // No peer is attached to this wiring. It only supplies an enabled adapter's remote device
        // of that address.
        manager.connect(new PeerWiring("C0:11:22:33:44:66").device, BluetoothLeDevice.TYPE_MTK, false, true, true);
        PeerWiring.await(() -> manager.getConnectState() == KCTBluetoothManager.STATE_CONNECTED);

        manager.sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_sendMTKHeart_pack());
        PeerWiring.await(() -> heart.get() != null);
        // Unchecked cast: the type-14 object is read as a list of maps, and the first map is the
        // one record.
        Map<?, ?> record = ((List<Map<?, ?>>) heart.get()).get(0);
        assertEquals("2024-05-01 08:00:00", record.get("date"));
        assertEquals("72", record.get("heart"));
    }
}
