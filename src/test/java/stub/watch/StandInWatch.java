package stub.watch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner.ScanParams;

import watch.FundoDfuPeer;
import watch.FundoWatchPeer;
import watch.OplayerWatchPeer;
import watch.ZhWatchPeer;

/**
 * Plays the phone's radio and one stand-in watch in range of it, under Robolectric, for the start
 * (StartApp, -Dstart.watch=family) and for tests.
 * <p>
 * {@code StandInWatch watch = StandInWatch.answerScans(family, mac, name)}, family one of
 * {@link #FAMILIES} (fitcloud, zh, oplayer, fundo, crp, ute, 2502, 2503), mac a normal hex address:
 * <ul>
 * <li>switches Bluetooth and location on, and grants the location permission that Bluetooth scans
 * need (the user allowed it when the app asked);</li>
 * <li>gives the shadow adapter's remote device of that address its name ({@link #device});</li>
 * <li>answers each Bluetooth LE scan the app has running (ConnectActivity's scan, BleService's
 * rescan of the bound watch) whose filters match, with the watch's advertisement: a scan record
 * as app/ble/scan/ScanResultHandler2 classifies the family (fitcloud: manufacturer data under
 * BleUuids.flagValue; zh FEE7, oplayer BAA0 and 0156, fundo FEA0, crp F0EF, ute 5554, 2503:
 * 16-bit service UUIDs), then the name; a 2502 is a classic watch: it answers the adapter's
 * discovery (ACTION_FOUND, then ACTION_DISCOVERY_FINISHED) instead;</li>
 * <li>wires a watch that speaks GATT to its peer of stubs/watch through {@link PeerWiring}
 * ({@link #wiring}; zh ZhWatchPeer, oplayer OplayerWatchPeer, fundo FundoWatchPeer with FundoDfuPeer; null for the
 * others, whose SDK stand-ins act as the watch: fitcloud, crp, ute, and the MediaTek link of 2502
 * and 2503), and for zh answers the app's bind of ZhBraceletService with that service's binder, as
 * Android does.</li>
 * </ul>
 * The records are those of -Dstub.watch.data (zh: ZhWatchPeer's properties file), read as today.
 * Answers come as the radio's do: on the main looper, about every half second while a scan runs,
 * never inside the app's call, so a test lets the main looper run (PeerWiring.await, or
 * ShadowLooper.idleMainLooper with a sleep). One watch at a time: a new answerScans, {@link #stop()}
 * or the next test's adapter ends the earlier one.
 */
public final class StandInWatch {
    public static final List<String> FAMILIES = Arrays.asList("fitcloud", "zh", "oplayer", "fundo", "crp", "ute", "2502", "2503");
    private static final int FLAG_VALUE = 21576;
    private static StandInWatch current;

    public final String family;
    /** The watch as the phone knows it: the shadow adapter's remote device, with its name. */
    public final BluetoothDevice device;
    /** The GATT radio to its peer, for a watch that speaks GATT (zh, oplayer, fundo); else null. */
    public final PeerWiring wiring;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean due = new AtomicBoolean();
    private final ScanResult advertisement;
    private volatile boolean stopped;

    private StandInWatch(String family, String mac, String name) throws IOException {
        if (!FAMILIES.contains(family)) {
            throw new IllegalArgumentException("no watch family " + family + "; one of " + FAMILIES);
        }
        this.family = family;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(adapter).setEnabled(true);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setType(family.equals("2502") ? BluetoothDevice.DEVICE_TYPE_DUAL : BluetoothDevice.DEVICE_TYPE_LE);
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(record(family, mac, name)), -55, SystemClock.elapsedRealtimeNanos());
        wiring = family.equals("zh") || family.equals("oplayer") || family.equals("fundo") ? new PeerWiring(mac) : null;
        if (family.equals("zh")) {
            String data = System.getProperty("stub.watch.data");
            String log = System.getProperty("stub.watch.log");
            ZhWatchPeer peer = new ZhWatchPeer(data != null ? new File(data) : File.createTempFile("zh-watch", ".properties"),
                    log != null ? new File(log) : File.createTempFile("zh-watch", ".log"), wiring::notify);
            wiring.attach(peer.services(), frame -> {
                try {
                    peer.onWrite(frame);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            answerBraceletBind();
        } else if (family.equals("oplayer")) {
            OplayerWatchPeer peer = new OplayerWatchPeer(wiring::notify);
            wiring.attach(peer.services(), peer::onWrite);
        } else if (family.equals("fundo")) {
            FundoWatchPeer peer = new FundoWatchPeer(wiring::notify);
            FundoDfuPeer dfu = new FundoDfuPeer(wiring::notify, wiring::restart);
            wiring.attach(List.of(peer.services().get(0), dfu.service()), (characteristic, value) -> {
                if (!dfu.onWrite(characteristic, value)) {
                    peer.onWrite(value);
                }
            });
        }
    }

    /**
     * Answers the app's bind of its local ZhBraceletService with that service's binder, as Android
     * does for a service that the manifest declares (Robolectric alone answers with no binder).
     */
    public static void answerBraceletBind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ZhBraceletService.class);
        ZhBraceletService service = Robolectric.buildService(ZhBraceletService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ZhBraceletService.class), service.onBind(bind));
    }

    /** The stand-in watches hold these records (stub.watch.data, see the README), one a line. */
    public static void records(String... lines) throws IOException {
        File data = File.createTempFile("watch", ".txt");
        Files.writeString(data.toPath(), String.join("\n", lines) + "\n");
        System.setProperty("stub.watch.data", data.getPath());
    }

    /** Puts this watch in range of the phone, in place of an earlier one; see the class comment. */
    public static synchronized StandInWatch answerScans(String family, String mac, String name) throws IOException {
        if (current != null) {
            current.stop();
        }
        current = new StandInWatch(family, mac, name);
        Thread radio = new Thread(current::radio, "stand-in watch radio");
        radio.setDaemon(true);
        radio.start();
        return current;
    }

    /** The watch goes out of range: no more scan answers. */
    public void stop() {
        stopped = true;
    }

    /** Asks the main looper to advertise about every half second, one request at a time. */
    private void radio() {
        while (!stopped) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            if (due.compareAndSet(false, true)) {
                main.post(this::advertise);
            }
        }
    }

    private void advertise() {
        due.set(false);
        try {
            if (BluetoothAdapter.getDefaultAdapter() != adapter) {
                stop();
            }
        } catch (IllegalStateException e) {
            // a request left from an earlier test, run while the next one sets up its application
            stop();
        }
        if (stopped || !adapter.isEnabled()) {
            return;
        }
        if (family.equals("2502")) {
            if (adapter.isDiscovering()) {
                Context app = RuntimeEnvironment.getApplication();
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, device.getName()).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -55));
                adapter.cancelDiscovery();
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
            return;
        }
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        // the app's scanner thread may be adding a scan: take a copy
        for (Object scan : shadowOf(scanner).getActiveScans().toArray()) {
            ScanCallback callback = scan == null ? null : ((ScanParams) scan).scanCallback();
            List<ScanFilter> filters = callback == null ? null : ((ScanParams) scan).scanFilters();
            if (callback != null && (filters.isEmpty() || filters.stream().anyMatch(filter -> filter.matches(advertisement)))) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
            }
        }
    }

    /** The advertisement and scan response, 62 bytes as the radio reports them: flags, the family's mark, the name. */
    static byte[] record(String family, String mac, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        structure(out, 0x01, new byte[]{0x06});
        if (family.equals("fitcloud")) {
            byte[] data = new byte[8];
            data[0] = (byte) FLAG_VALUE;
            data[1] = (byte) (FLAG_VALUE >> 8);
            String[] parts = mac.split(":");
            for (int i = 0; i < 6; i++) {
                data[2 + i] = (byte) Integer.parseInt(parts[i], 16);
            }
            structure(out, 0xFF, data);
        } else if (!family.equals("2502")) {
            int[] uuids = family.equals("oplayer") ? new int[]{0xBAA0, 0x0156}
                    : new int[]{family.equals("zh") ? 0xFEE7 : family.equals("fundo") ? 0xFEA0
                            : family.equals("crp") ? 0xF0EF : family.equals("ute") ? 0x5554 : 0x2503};
            byte[] data = new byte[uuids.length * 2];
            for (int i = 0; i < uuids.length; i++) {
                data[2 * i] = (byte) uuids[i];
                data[2 * i + 1] = (byte) (uuids[i] >> 8);
            }
            structure(out, 0x03, data);
        }
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        structure(out, 0x09, Arrays.copyOf(text, Math.min(text.length, 29)));
        return Arrays.copyOf(out.toByteArray(), Math.max(62, out.size()));
    }

    private static void structure(ByteArrayOutputStream out, int type, byte[] data) {
        out.write(data.length + 1);
        out.write(type);
        out.write(data, 0, data.length);
    }
}
