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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Plays the radio between the app and a GATT-level stand-in watch (stubs/watch) under Robolectric:
 * when the app connects to the device it offers the peer's services. Everything the radio reports
 * comes later on the main looper, never inside the app's call: the connection changes, the
 * discovered services, each confirmed write (the value reaches the peer, then the app hears the
 * write is done), descriptor writes, MTU changes and the peer's notifications. A closed link hears
 * nothing more, as on Android.
 */
public final class PeerWiring {
    public final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Forwarder link;
    private final List<Forwarder> links = new CopyOnWriteArrayList<>();

    public PeerWiring(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
    }

    public void attach(List<BluetoothGattService> services, Consumer<byte[]> onWrite) {
        attach(services, (characteristic, value) -> onWrite.accept(value));
    }

    /** The same, for a peer told which characteristic each write is to. */
    public void attach(List<BluetoothGattService> services, BiConsumer<UUID, byte[]> onWrite) {
        shadowOf(device).setGattConnectionInterceptor(connected -> {
            ShadowBluetoothGatt shadow = shadowOf(connected);
            services.forEach(shadow::addDiscoverableService);
            Forwarder forwarder = new Forwarder(connected, shadow.getGattCallback(), onWrite);
            shadow.setGattCallback(forwarder);
            link = forwarder;
            links.add(forwarder);
            main.post(() -> shadow.notifyConnection(device.getAddress()));
        });
    }

    public void notify(UUID characteristic, byte[] value) {
        Forwarder to = link;
        to.later(() -> {
            for (BluetoothGattService service : to.gatt.getServices()) {
                BluetoothGattCharacteristic found = service.getCharacteristic(characteristic);
                if (found != null) {
                    found.setValue(value);
                    to.app.onCharacteristicChanged(to.gatt, found, value);
                    return;
                }
            }
        });
    }

    /** The watch restarts: each open link drops, as the app hears later. */
    public void restart() {
        for (Forwarder each : links) {
            if (!shadowOf(each.gatt).isClosed()) {
                shadowOf(each.gatt).notifyDisconnection(device.getAddress());
            }
        }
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

    /** One link: hands the shadow's callbacks, which come inside the app's calls, to the app later. */
    private final class Forwarder extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        private final BiConsumer<UUID, byte[]> onWrite;

        Forwarder(BluetoothGatt gatt, BluetoothGattCallback app, BiConsumer<UUID, byte[]> onWrite) {
            this.gatt = gatt;
            this.app = app;
            this.onWrite = onWrite;
        }

        void later(Runnable report) {
            main.post(() -> {
                if (!shadowOf(gatt).isClosed()) {
                    report.run();
                }
            });
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            later(() -> app.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            later(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            later(() -> {
                onWrite.accept(c.getUuid(), value);
                app.onCharacteristicWrite(g, c, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            later(() -> app.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            later(() -> app.onMtuChanged(g, mtu, status));
        }
    }
}
