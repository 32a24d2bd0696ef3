/*
 * Checks that the Oplayer Bluetooth link reacts to system broadcasts. BleService is created from
 * the application's queued service intent, which gives the process-wide BleBluetooth link reached
 * through getBleManager(). The link's current device is set to a remote device that is then marked
 * bonded, and the bond-state broadcast is expected to open exactly one GATT link. An adapter
 * TURNING_OFF broadcast is then expected to clear it.
 */
package com.dradanor.oplayerlibrary.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import app.ble.device.BleManagerInitializerKt;
import app.bluetooth.command.BleBluetooth;

import com.dradanor.orunningplus.service.BleService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The Oplayer link follows the system's bond and adapter broadcasts. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the application's Oplayer link is process-wide.
@Config(instrumentedPackages = "com.dradanor.oplayerlibrary.bluetooth")
public class OplayerPairingTest {
    @Test
    public void bondedWatchIsConnectedAndDroppedWhenBluetoothTurnsOff() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(BleService.class, shadowOf(app).getNextStartedService()).create();
        BleBluetooth link = BleManagerInitializerKt.getBleManager().bleManager.bleBluetooth;
        BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:03");
        // The link's current device and the broadcast's EXTRA_DEVICE are the same device object.
        link.currentDevice = watch;
        shadowOf(watch).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, watch));
        // Receivers run only once the main looper is idled, so the assertions follow this call.
        ShadowLooper.idleMainLooper();
        assertNotNull(link.bluetoothGatt);
        // One receiver follows the link: the bond opens one GATT link, not a second one left open.
        assertEquals(1, shadowOf(watch).getBluetoothGatts().size());

        // STATE_TURNING_OFF, not STATE_OFF, is enough to drop the GATT link.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF));
        ShadowLooper.idleMainLooper();
        assertNull(link.bluetoothGatt);
    }
}
