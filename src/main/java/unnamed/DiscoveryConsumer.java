/*
 * Starts a Bluetooth device search each time an RxJava stream emits, ignoring the emitted value.
 * Mode 0 starts a BLE scan with an empty filter. Mode 1 fetches the default adapter if none is
 * cached, registers a receiver for found, started and finished broadcasts, and starts classic
 * discovery. Mode 1 does this only while the service has no discovery receiver, so later emissions
 * neither register again nor restart the search.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import app.util.AppLog;

import com.dradanor.orunningplus.service.BleService;
import com.polidea.rxandroidble2.scan.ScanFilter;

import io.reactivex.functions.Consumer;

import java.util.Set;

public final class DiscoveryConsumer<T> implements Consumer {
    // 0: start a BLE scan, 1: start classic Bluetooth discovery
    public final int mode;
    public final Object service;

    public DiscoveryConsumer(int mode, Object service) {
        this.mode = mode;
        this.service = service;
    }

    @Override 
    public final void accept(Object t) {
        switch (mode) {
            case 0: {
                BleService bleService = (BleService)this.service;
                // A filter built with no criteria matches any device.
                ScanFilter build = new ScanFilter.Builder().build();
                bleService.startScan(build);
                return;
            }
            case 1: {
                BleService bleService = (BleService) this.service;
                // getDefaultAdapter returns null on hardware without Bluetooth, which is why later
                // steps check the adapter for null.
                if (bleService.bluetoothAdapter == null) {
                    bleService.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                }
                // A non-null receiver means setup already ran, so this block runs at most once per
                // receiver.
                if (bleService.discoveryReceiver == null) {
                    AppLog.logger.log("startDiscoveryClassicDevice ");
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.bluetooth.device.action.FOUND");
                    intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
                    intentFilter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
                    bleService.discoveryReceiver = bleService.new DiscoveryReceiver();
                    BluetoothAdapter bluetoothAdapter = bleService.bluetoothAdapter;
                    // Bonded devices are only logged; the set is null when there is no adapter.
                    Set bondedDevices = bluetoothAdapter != null ? bluetoothAdapter.getBondedDevices() : null;
                    if (bondedDevices != null) {
                        AppLog.logger.log("显示已配对设备 " + bondedDevices);
                    }
                    // The receiver is registered before startDiscovery, so the DISCOVERY_STARTED
                    // broadcast and the first FOUND results are not missed.
                    bleService.context.registerReceiver(bleService.discoveryReceiver, intentFilter);
                    BluetoothAdapter currentAdapter = bleService.bluetoothAdapter;
                    // Discovery that is already running is left alone and not restarted.
                    if (currentAdapter != null && !currentAdapter.isDiscovering()) {
                        currentAdapter.startDiscovery();
                    }
                }
                return;
            }
        }
        throw null;
    }
}
