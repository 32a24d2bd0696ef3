package stub.watch;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Plays the radio between the app and a GATT-level stand-in watch (stubs/watch) under Robolectric:
 * when the app connects to the device it offers the peer's services, hands each value the app
 * writes to the peer before the app hears the write is done, and delivers the peer's
 * notifications on the main looper, as a radio would, some time after the call.
 */
public final class PeerWiring {
    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;

    public PeerWiring(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
    }

    public void attach(List<BluetoothGattService> services, Consumer<byte[]> onWrite) {
        shadowOf(device).setGattConnectionInterceptor(connected -> {
            ShadowBluetoothGatt shadow = shadowOf(connected);
            services.forEach(shadow::addDiscoverableService);
            gatt = connected;
            app = shadow.getGattCallback();
            shadow.setGattCallback(new Forwarder(onWrite));
            main.post(() -> shadow.notifyConnection(device.getAddress()));
        });
    }

    public void notify(UUID characteristic, byte[] value) {
        main.post(() -> {
            for (BluetoothGattService service : gatt.getServices()) {
                BluetoothGattCharacteristic found = service.getCharacteristic(characteristic);
                if (found != null) {
                    found.setValue(value);
                    app.onCharacteristicChanged(gatt, found, value);
                    return;
                }
            }
        });
    }

    /** Runs the main looper, 10 ms of its clock at a time, until done holds (at most a minute of it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int step = 0; step < 6000 && !done.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the watch did not answer");
        }
    }

    private final class Forwarder extends BluetoothGattCallback {
        private final Consumer<byte[]> onWrite;

        Forwarder(Consumer<byte[]> onWrite) {
            this.onWrite = onWrite;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onWrite.accept(c.getValue().clone());
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
