package watch;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.valbelia.bluetooth.pkt.FunDo;
import com.valbelia.bluetooth.utils.HexUtil;
import com.valbelia.bluetooth.utils.bytes.ByteReader;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stub.watch.Watch;

/**
 * Stand-in for a FUNDO (KCT LE) watch itself (the device is not rebuilt): a peer at the Bluetooth
 * GATT level that answers the FunDo frames the app's own com.valbelia.bluetooth stack writes to
 * FEA2, through notifications of FEA1. The host that plays the radio (under Robolectric: the
 * shadow BluetoothGatt that connectGatt returns) offers services(), hands every value written to
 * the write characteristic to onWrite, and delivers what the peer sends through Link.
 * <p>
 * Every message the app sends is recorded in stub.watch.Watch ("fundo group code payload-hex";
 * notifications as "fundo notification type text"), and every request gets a reply with the same
 * group and sequence number and the request's code + 1: the handshake is answered "no
 * encryption" (code 0), group 1 bond (85) accepts unless "setting bond 0", compat info (20) gives
 * "setting compat settingsVersion bondMode longMessages" (default 0 1 1) and device info (18)
 * "setting device id type features" with the firmware "setting version a.b.c.d". Watch faces
 * (group 22) are "setting dial currentId", "setting dials presetIds...", "setting slots id|0..."
 * (pushed faces, default two empty slots), "setting screen width height colourMode" (default 240
 * 240 14) and "setting storage freeBytes maxFileBytes"; switching, deleting and pushing change
 * them for the rest of the run. A flash write (group 20) is taken uncompressed from the offset
 * asked for; a finished watch-face file (category 3) takes the slot its push request named, under
 * the id at byte 40 of the file. The history question (group 10, code 0xA0: type, year - 2000,
 * month, day, ...) is answered under its own code with that day's records (type 1 "step": hour and
 * the day's count up to that hour; 2 "sleep": mode, hour, minute; 3 "heart": hour, minute, second,
 * bpm) and the battery question (group 4, code 64) with "setting battery" (default 100).
 */
public class FundoWatchPeer {
    public static final UUID SERVICE = uuid("fea0");
    public static final UUID NOTIFY = uuid("fea1");
    public static final UUID WRITE = uuid("fea2");

    /** Sends one notification to the app. */
    public interface Link {
        void notify(UUID characteristic, byte[] value);
    }

    protected final Link link;
    private final FunDo.Command.PacketParser parser = new FunDo.Command.PacketParser();
    private FunDo.Command split;

    private final long[] presets = longs("dials", new long[0]);
    private final long[] slots = longs("slots", new long[2]);
    private final long[] slotSizes = new long[slots.length];
    private final long[] screen = longs("screen", new long[]{240, 240, 14});
    private final long[] storage = longs("storage", new long[]{1 << 20, 1 << 16});
    private long currentDial = longs("dial", new long[]{presets.length > 0 ? presets[0] : 0})[0];
    private int pushSlot = -1;
    private long pushSize;
    private int flashCategory;
    private final ByteArrayOutputStream flash = new ByteArrayOutputStream();

    public FundoWatchPeer(Link link) {
        this.link = link;
    }

    protected static UUID uuid(String id) {
        return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
    }

    public List<BluetoothGattService> services() {
        return Collections.singletonList(service(SERVICE, NOTIFY, WRITE));
    }

    protected static BluetoothGattService service(UUID id, UUID notify, UUID write) {
        BluetoothGattService service = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    /** One write; frames may span writes, and a message split into several frames is joined first. */
    public void onWrite(byte[] chunk) {
        for (FunDo.Command.PacketParser.ParsedFrame parsed = parser.parseFrame(chunk); parsed != null; parsed = parser.parseFrame(null)) {
            FunDo.Command frame = parsed.primary != null ? parsed.primary : parsed.secondary;
            if (frame == null) {
                continue;
            }
            if (split != null) {
                split.addPayload(frame.getPayload());
                frame = split;
            }
            split = frame.hasMorePackets() ? frame : null;
            if (split == null) {
                answer(frame);
            }
        }
    }

    protected void answer(FunDo.Command request) {
        byte[] in = request.getPayload();
        int group = request.getGroup();
        int code = request.getCode();
        if (group == FunDo.GROUP_NOTIFICATION && (code == 96 || code == 103) && in.length > 0) {
            Watch.sent("fundo notification", in[0], code == 96
                    ? new String(in, 1, in.length - 1, StandardCharsets.UTF_16LE)
                    : new String(in, 1, in.length - 1, StandardCharsets.UTF_8).replace('\0', ' '));
        } else {
            Watch.sent("fundo", group, code, HexUtil.toHex(in));
        }
        byte[] out = new byte[0];
        if (group == FunDo.GROUP_HANDSHAKE) {
            reply(request, 0, out);
            return;
        } else if (group == FunDo.GROUP_CONTROL) {
            return;
        } else if (group == 10 && code == 0xA0 && in.length >= 4) {
            reply(request, code, history(in));
            return;
        } else if (group == 4 && code == 64) {
            out = new byte[]{(byte) Watch.settingInt("battery", 0, 100)};
        } else if (group == FunDo.GROUP_MESSAGE && code == 85) {
            out = new byte[]{(byte) Watch.settingInt("bond", 0, 1)};
        } else if (group == FunDo.GROUP_MESSAGE && code == 20) {
            long[] compat = longs("compat", new long[]{0, 1, 1});
            out = new byte[9];
            ByteReader.putUInt16(out, 1, 244);
            out[3] = (byte) compat[0];
            out[4] = (byte) compat[1];
            out[6] = (byte) compat[2];
            ByteReader.putUInt16(out, 7, 190);
        } else if (group == FunDo.GROUP_MESSAGE && code == 18) {
            long[] device = longs("device", new long[3]);
            String[] version = (Watch.setting("version") != null ? Watch.setting("version")[0] : "0.0.0.0").split("\\.");
            out = new byte[11];
            ByteReader.putUInt32(out, 0, device[0]);
            out[3] = (byte) device[1];
            ByteReader.putUInt32(out, 4, device[2] & 0xFFFFFF);
            out[7] = (byte) Integer.parseInt(version[0]);
            out[8] = (byte) Integer.parseInt(version[1]);
            out[9] = (byte) Integer.parseInt(version[2]);
            out[10] = (byte) Integer.parseInt(version[3]);
        } else if (group == FunDo.GROUP_DIAL && in.length >= 2) {
            out = code == 1 ? dialQuery(in[1]) : code == 3 ? new byte[]{0, in[1], dialAction(in)} : out;
        } else if (group == FunDo.GROUP_FLASH) {
            out = flash(code, in);
        }
        reply(request, code + 1, out);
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
            int hour = time.get(Calendar.HOUR_OF_DAY);
            steps += value;
            byte[] entry = in[0] == 1 ? new byte[]{(byte) hour, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps}
                    : in[0] == 2 ? new byte[]{(byte) value, (byte) hour, (byte) time.get(Calendar.MINUTE)}
                    : new byte[]{(byte) hour, (byte) time.get(Calendar.MINUTE), 0, (byte) value};
            out.write(entry, 0, entry.length);
        }
        return out.toByteArray();
    }

    private byte[] dialQuery(int sub) {
        long free = storage[0] - Arrays.stream(slotSizes).sum();
        byte[] out;
        if (sub == 0) {
            out = new byte[9];
            out[3] = 1;
            out[4] = (byte) (slots.length > 0 ? 1 : 0);
            ByteReader.putUInt32(out, 5, currentDial);
        } else if (sub == 1) {
            out = new byte[5 + 4 * (presets.length + slots.length)];
            out[2] = (byte) slots.length;
            out[3] = (byte) presets.length;
            out[4] = (byte) Arrays.stream(slots).filter(id -> id == 0).count();
            for (int i = 0; i < presets.length + slots.length; i++) {
                ByteReader.putUInt32(out, 5 + 4 * i, i < presets.length ? presets[i] : slots[i - presets.length]);
            }
        } else if (sub == 2) {
            out = new byte[17];
            ByteReader.putUInt32(out, 2, screen[0]);
            ByteReader.putUInt16(out, 6, (int) screen[1]);
            ByteReader.putUInt16(out, 8, slots.length);
            ByteReader.putUInt16(out, 10, (int) Math.min(storage[1], 0xFFFF));
            out[12] = (byte) screen[2];
            ByteReader.putUInt32(out, 13, free);
        } else {
            out = new byte[13];
            ByteReader.putUInt16(out, 2, (int) screen[0]);
            ByteReader.putUInt16(out, 4, (int) screen[1]);
            ByteReader.putUInt16(out, 6, (int) Math.min(free, 0xFFFF));
            out[8] = (byte) screen[2];
            ByteReader.putUInt32(out, 9, storage[1]);
        }
        out[1] = (byte) sub;
        return out;
    }

    // 0 switch, 1 delete, 2 background push, 3 face push, 4 delete the background; the answer is
    // 1 done, 2 the face is in use, 3 no room, 0 no such face
    private byte dialAction(byte[] in) {
        long id = in.length >= 6 ? ByteReader.readUnsignedInt(in, 2) : 0;
        int slot = indexOf(slots, id);
        switch (in[1]) {
            case 0:
                if (slot < 0 && indexOf(presets, id) < 0) {
                    return 0;
                }
                currentDial = id;
                return 1;
            case 1:
                if (id == currentDial) {
                    return 2;
                }
                if (slot >= 0) {
                    slots[slot] = 0;
                    slotSizes[slot] = 0;
                }
                return 1;
            case 2:
                return (byte) (id > storage[1] ? 3 : 1);
            case 3:
                pushSlot = in[2];
                pushSize = ByteReader.readUnsignedInt(in, 3);
                if (pushSlot >= slots.length || slots[pushSlot] != 0) {
                    return 2;
                }
                return (byte) (pushSize > storage[0] - Arrays.stream(slotSizes).sum() ? 3 : 1);
            default:
                return 1;
        }
    }

    // code 1 asks to write (answered: taken uncompressed from the asked offset), code 3 is a data pack
    private byte[] flash(int code, byte[] in) {
        if (code == 1) {
            flashCategory = in[0];
            flash.reset();
            return new byte[]{in[0], in[2], in[3], in[4], in[5], 1};
        }
        int total = ByteReader.readUnsignedShort(in, 0);
        int index = ByteReader.readUnsignedShort(in, 2);
        flash.write(in, 4, in.length - 4);
        if (index == total && flashCategory == 3 && pushSlot >= 0 && flash.size() >= 44) {
            slots[pushSlot] = ByteReader.readUnsignedInt(flash.toByteArray(), 40);
            slotSizes[pushSlot] = pushSize;
            pushSlot = -1;
        }
        return new byte[]{in[0], in[1], in[2], in[3], 1};
    }

    private void reply(FunDo.Command request, int code, byte[] payload) {
        link.notify(NOTIFY, FunDo.Command.builder().setGroup(request.getGroup()).setSubCode(request.getSubCode())
                .setCode(code).setSeq(request.getSeq()).setPayload(payload).build().getData());
    }

    private static int indexOf(long[] ids, long id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id && id != 0) {
                return i;
            }
        }
        return -1;
    }

    private static long[] longs(String setting, long[] absent) {
        String[] values = Watch.setting(setting);
        return values == null ? absent : Arrays.stream(values).mapToLong(Long::parseLong).toArray();
    }
}
