package app.parser;

import app.bluetooth.CommandCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the frames an OPLAYER watch sends (PacketUtils layout: 8-byte header, then command A, 0,
 * command B, 0, payload length, payload) and hands each reply to the callback.
 * <p>
 * The history reply (0x0A, 0xA0) starts with the data type asked for by
 * CommandSender.buildDateCommand and the day (year - 2000, month, day), then one record per entry:
 * type 1 steps (hour, 4-byte running total of the day), type 2 sleep (mode, hour, minute),
 * type 3 heart rate (hour, minute, second, bpm). Any other reply is handed on as its payload.
 */
public class DataParser {
    public static final byte CMD_HISTORY_A = 0x0A;
    public static final byte CMD_HISTORY_B = (byte) 0xA0;
    public static final int TYPE_STEP = 1;
    public static final int TYPE_SLEEP = 2;
    public static final int TYPE_HEART = 3;

    public void parse(byte[] frame, CommandCallback callback) {
        if (frame == null || frame.length < 13) {
            return;
        }
        byte cmdA = frame[8];
        byte cmdB = frame[10];
        int length = Math.min(frame[12] & 0xFF, frame.length - 13);
        byte[] payload = new byte[length];
        System.arraycopy(frame, 13, payload, 0, length);
        if (cmdA == CMD_HISTORY_A && cmdB == CMD_HISTORY_B && length >= 4) {
            int type = payload[0];
            callback.onResult(cmdA, (byte) type, parseHistory(type, payload));
        } else {
            callback.onResult(cmdA, cmdB, payload);
        }
    }

    /** Sleep and heart give year, month, day and a list; steps give a list of hourly entries. */
    private Object parseHistory(int type, byte[] p) {
        int year = 2000 + (p[1] & 0xFF);
        int month = p[2] & 0xFF;
        int day = p[3] & 0xFF;
        List<HashMap<String, Object>> records = new ArrayList<>();
        int size = type == TYPE_STEP ? 5 : type == TYPE_SLEEP ? 3 : 4;
        for (int i = 4; i + size <= p.length; i += size) {
            HashMap<String, Object> map = new HashMap<>();
            if (type == TYPE_STEP) {
                map.put("year", year);
                map.put("month", month);
                map.put("day", day);
                map.put("hour", p[i] & 0xFF);
                map.put("step", ((p[i + 1] & 0xFF) << 24) | ((p[i + 2] & 0xFF) << 16) | ((p[i + 3] & 0xFF) << 8) | (p[i + 4] & 0xFF));
            } else if (type == TYPE_SLEEP) {
                map.put("sleepMode", p[i] & 0xFF);
                map.put("sleepHour", p[i + 1] & 0xFF);
                map.put("sleepMinute", p[i + 2] & 0xFF);
            } else {
                map.put("year", year);
                map.put("month", month);
                map.put("day", day);
                map.put("hour", p[i] & 0xFF);
                map.put("minute", p[i + 1] & 0xFF);
                map.put("second", p[i + 2] & 0xFF);
                map.put("heart", p[i + 3] & 0xFF);
            }
            records.add(map);
        }
        if (type == TYPE_STEP) {
            return records;
        }
        if (type == TYPE_SLEEP) {
            return new Object[]{year, month, day, records};
        }
        return new Object[]{records};
    }
}
