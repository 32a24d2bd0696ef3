package watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the ZH ECG bracelet itself (the device is not rebuilt): a peer at the Bluetooth GATT
 * level that answers the frames BraceletService writes, in the format BleProtocol describes. The
 * host that plays the radio (under Robolectric: the shadow BluetoothGatt that connectGatt returns)
 * offers services(), hands every value written to the write characteristic to onWrite, and delivers
 * what the peer sends through Link as characteristic notifications.
 * <p>
 * The watch's records come from a properties file the run supplies (an empty one: a watch without
 * records): battery, version (x.y), date (yyyy-MM-dd, default today), steps (24 hourly counts),
 * sleep (type,hour,minute;... segments), heart.recent, heart (24 hourly rates), ecg.date
 * (yyyy-MM-dd HH:mm:ss of a stored ECG), ecg and ppg (raw samples at 125 a second). Every frame
 * the app writes is appended to the log file as one hex line.
 */
public class ZhWatchPeer {
    public static final UUID SYS_SERVICE = uuid("fee7");
    public static final UUID SYS_WRITE = uuid("fec7");
    public static final UUID SYS_NOTIFY = uuid("fec8");
    public static final UUID ECG_SERVICE = uuid("ffe0");
    public static final UUID ECG_NOTIFY = uuid("ffe1");
    public static final UUID PPG_SERVICE = uuid("ffd0");
    public static final UUID PPG_NOTIFY = uuid("ffd1");

    /** Sends one notification to the app. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    private final Properties records = new Properties();
    private final File log;
    private final Link link;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public ZhWatchPeer(File data, File log, Link link) throws IOException {
        try (Reader reader = new FileReader(data)) {
            records.load(reader);
        }
        this.log = log;
        this.link = link;
    }

    private static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    public List<BluetoothGattService> services() {
        BluetoothGattService sys = service(SYS_SERVICE, SYS_NOTIFY);
        sys.addCharacteristic(new BluetoothGattCharacteristic(SYS_WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return Arrays.asList(sys, service(ECG_SERVICE, ECG_NOTIFY), service(PPG_SERVICE, PPG_NOTIFY));
    }

    private static BluetoothGattService service(UUID id, UUID notify) {
        BluetoothGattService service = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        return service;
    }

    /** One write of at most 20 bytes; a frame is complete once its length field is reached. */
    public void onWrite(byte[] chunk) throws IOException {
        pending.write(chunk, 0, chunk.length);
        byte[] frame = pending.toByteArray();
        if (frame.length < 4 || frame.length < (((frame[2] & 0xff) << 8) | (frame[3] & 0xff)) + 8) {
            return;
        }
        pending.reset();
        StringBuilder hex = new StringBuilder();
        for (byte b : frame) {
            hex.append(String.format("%02x", b & 0xff));
        }
        try (Writer writer = new FileWriter(log, true)) {
            writer.write(hex.append('\n').toString());
        }
        int command = (frame[8] << 8) | frame[10];
        if (command == 0x0101) {
            sendRecords();
        } else if (command == 0x0308) {
            sendDeviceInfo();
        } else if (command == 0x0404) {
            stream(ECG_NOTIFY, "ecg");
            stream(PPG_NOTIFY, "ppg");
        }
    }

    // After a time sync: its state notice (0x0c, on which the app asks for the device info), steps,
    // sleep and heart rate of the day, the stored ECG, then "sync complete".
    private void sendRecords() {
        send(0x0c, new int[0]);
        String[] date = records.getProperty("date", java.time.LocalDate.now().toString()).split("-");
        int year = Integer.parseInt(date[0]) - 2000, month = Integer.parseInt(date[1]), day = Integer.parseInt(date[2]);
        int[] dateBytes = {(year << 1) | (month >> 3), ((month & 7) << 5) | day};
        // a watch without records counts 0 for each hour
        int[] steps = Arrays.copyOf(ints("steps", ","), 24);
        int total = 0;
        int[] motion = new int[4 + 48];
        for (int h = 0; h < 24; h++) {
            total += steps[h];
            motion[4 + h * 2] = steps[h] >> 8;
            motion[5 + h * 2] = steps[h];
        }
        motion[0] = total >> 24;
        motion[1] = total >> 16;
        motion[2] = total >> 8;
        motion[3] = total;
        send(0x02, concat(dateBytes, motion));
        send(0x03, concat(dateBytes, ints("sleep", "[,;]")));
        send(0x05, concat(dateBytes, concat(new int[]{Integer.parseInt(records.getProperty("heart.recent", "0"))}, Arrays.copyOf(ints("heart", ","), 24))));
        if (records.containsKey("ecg.date")) {
            sendStoredEcg();
        }
        send(0x04, new int[0]);
    }

    private void sendDeviceInfo() {
        String[] version = records.getProperty("version", "1.0").split("\\.");
        int major = Integer.parseInt(version[0]);
        byte[] frame = frame(0x08, new int[]{Integer.parseInt(records.getProperty("battery", "100")),
                major, Integer.parseInt(version[1]), 0, 0, 0x80});
        frame[7] = (byte) (major >> 8);
        link.notify(SYS_NOTIFY, frame);
    }

    // Sync header (AA AA AA AA, packed date and time, packet count + 1), then the samples.
    private void sendStoredEcg() {
        String[] t = records.getProperty("ecg.date").split("[- :]");
        long packed = ((long) (Integer.parseInt(t[0]) - 2000) << 26) | (Long.parseLong(t[1]) << 22)
                | (Long.parseLong(t[2]) << 17) | (Long.parseLong(t[3]) << 12) | (Long.parseLong(t[4]) << 6) | Long.parseLong(t[5]);
        int count = ints("ecg", ",").length / 9 + 1;
        link.notify(ECG_NOTIFY, new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) (packed >> 24),
                (byte) (packed >> 16), (byte) (packed >> 8), (byte) packed, (byte) (count >> 8), (byte) count});
        stream(ECG_NOTIFY, "ecg");
    }

    // 9 big-endian 16-bit samples a packet
    private void stream(UUID characteristic, String key) {
        int[] samples = ints(key, ",");
        for (int i = 0; i + 9 <= samples.length; i += 9) {
            byte[] packet = new byte[18];
            for (int k = 0; k < 9; k++) {
                packet[k * 2] = (byte) (samples[i + k] >> 8);
                packet[k * 2 + 1] = (byte) samples[i + k];
            }
            link.notify(characteristic, packet);
        }
    }

    private void send(int key, int[] data) {
        link.notify(SYS_NOTIFY, frame(key, data));
    }

    // Data frame with the CRC-8 (polynomial 0x97) of its data in byte 4
    private static byte[] frame(int key, int[] data) {
        byte[] frame = new byte[13 + data.length];
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) ((data.length + 5) >> 8);
        frame[3] = (byte) (data.length + 5);
        frame[8] = 3;
        frame[10] = (byte) key;
        frame[11] = (byte) (data.length >> 8);
        frame[12] = (byte) data.length;
        int crc = 0;
        for (int i = 0; i < data.length; i++) {
            frame[13 + i] = (byte) data[i];
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x97) & 0xff : (crc << 1) & 0xff;
            }
        }
        frame[4] = (byte) crc;
        return frame;
    }

    private int[] ints(String key, String separator) {
        String value = records.getProperty(key, "").trim();
        if (value.isEmpty()) {
            return new int[0];
        }
        return Arrays.stream(value.split(separator)).mapToInt(s -> Integer.parseInt(s.trim())).toArray();
    }

    private static int[] concat(int[] a, int[] b) {
        int[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
