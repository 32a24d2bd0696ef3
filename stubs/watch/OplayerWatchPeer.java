package watch;

import android.bluetooth.BluetoothGattService;

import app.util2.PacketUtils;

import com.valbelia.bluetooth.utils.HexUtil;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stub.watch.Watch;

/**
 * Stand-in for an OPLAYER watch itself (the device is not rebuilt): a peer at the Bluetooth GATT
 * level (service BAA0, notify BAA1, write BAA2) that reads the PacketUtils frames the app's
 * BleBluetooth writes (8-byte header, then command A, 0, command B, 0, payload length, payload).
 * Every command is recorded in stub.watch.Watch ("oplayer a b payload-hex"). The history question
 * (0x0A 0xA0: type, year - 2000, month, day, ...) is answered with that day's records of
 * stub.watch.Watch (type 1 "step": hour and the day's running total up to that record, as
 * HistoryStepObserver reads it; 2 "sleep": mode, hour, minute; 3 "heart": hour, minute, second,
 * bpm) and the battery question (0x02 0x30) with "setting battery" (default 100);
 * the other commands need no answer. Wired like FundoWatchPeer.
 */
public class OplayerWatchPeer {
    public static final UUID SERVICE = FundoWatchPeer.uuid("baa0");
    public static final UUID NOTIFY = FundoWatchPeer.uuid("baa1");
    public static final UUID WRITE = FundoWatchPeer.uuid("baa2");

    private final FundoWatchPeer.Link link;

    public OplayerWatchPeer(FundoWatchPeer.Link link) {
        this.link = link;
    }

    public List<BluetoothGattService> services() {
        return Collections.singletonList(FundoWatchPeer.service(SERVICE, NOTIFY, WRITE));
    }

    public void onWrite(byte[] frame) {
        if (frame.length < 13) {
            return;
        }
        byte a = frame[8];
        byte b = frame[10];
        byte[] in = new byte[Math.min(frame[12] & 0xFF, frame.length - 13)];
        System.arraycopy(frame, 13, in, 0, in.length);
        Watch.sent("oplayer", a & 0xFF, b & 0xFF, HexUtil.toHex(in));
        if (a == 0x0A && b == (byte) 0xA0 && in.length >= 4) {
            reply(a, b, history(in));
        } else if (a == 0x02 && b == 0x30) {
            reply(a, b, new byte[]{(byte) Watch.settingInt("battery", 0, 100)});
        }
    }

    private static byte[] history(byte[] in) {
        String[] kinds = {null, "step", "sleep", "heart"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(in, 0, 4);
        Calendar time = Calendar.getInstance();
        int steps = 0;
        for (String[] record : in[0] > 0 && in[0] < 4 ? Watch.records(kinds[in[0]]) : Collections.<String[]>emptyList()) {
            time.setTime(Watch.time(record[0]));
            if (time.get(Calendar.YEAR) - 2000 != in[1] || time.get(Calendar.MONTH) + 1 != in[2] || time.get(Calendar.DAY_OF_MONTH) != in[3]) {
                continue;
            }
            int value = Integer.parseInt(record[1]);
            steps += value;
            int hour = time.get(Calendar.HOUR_OF_DAY);
            int minute = time.get(Calendar.MINUTE);
            byte[] entry = in[0] == 1 ? new byte[]{(byte) hour, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps}
                    : in[0] == 2 ? new byte[]{(byte) value, (byte) hour, (byte) minute}
                    : new byte[]{(byte) hour, (byte) minute, 0, (byte) value};
            out.write(entry, 0, entry.length);
        }
        return out.toByteArray();
    }

    private void reply(byte a, byte b, byte[] payload) {
        link.notify(NOTIFY, PacketUtils.packFrame(PacketUtils.packCommand(a, b, payload), 0));
    }
}
