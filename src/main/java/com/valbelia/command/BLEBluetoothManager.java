/*
 * Builds the byte arrays that an app sends to a wearable over Bluetooth LE, in two wire formats.
 * Binary commands pass a command-set byte, a command byte and a data array to
 * PacketEncoder.encode. PacketFrame.buildHeader then makes a header from the encoded payload and
 * the next value of the shared sequenceCounter, and Utils.concat puts the header in front, so each
 * framed packet uses up one sequence number. Text commands are PACKET_PREFIX, the content length
 * in chars, a space and comma-separated content, turned into bytes with the platform default
 * charset, mostly through packTextResponse. Many public overloads only turn Date, Calendar,
 * Location or Map input into primitives and delegate to one builder that writes the bytes. Locale
 * data is mapped to a device language mode through three static tables filled once in the static
 * initializer, and some builders also update the static userHeight and userWeight fields and saved
 * preferences.
 */
package com.valbelia.command;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valbelia.bluetooth.utils.Log;
import com.valbelia.command.codec.ByteReader;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * All builders and all state are static, and the object returned by getInstance has no fields of
 * its own, so every method here can be called without an instance.
 */
public class BLEBluetoothManager
{
    /**
     * Log tag used only by the warnings of the alarm-clock text builder; the locale methods log
     * under their own "Locale" tag.
     */
    private static final String TAG = "BLEBluetoothManager";
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static BLEBluetoothManager instance;
    /**
     * Fixed start of every text command. A builder appends the content length in Java chars, one
     * space and the content, so a request for "GET,0" ends up as this prefix followed by "5
     * GET,0".
     */
    private static final String PACKET_PREFIX = "KCT_PEDOMETER kct_pedometer 0 0 ";

    /**
     * Shared by every framed builder, each of which calls getAndIncrement exactly once. Two
     * threads that build packets at the same time therefore still get distinct numbers. After
     * Integer.MAX_VALUE the AtomicInteger wraps to Integer.MIN_VALUE and keeps counting.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger();
    /**
     * Overwritten by setInformation and by the SET,10 user-info builder with the weight they send.
     * Nothing in this class reads it back; it is public static state that other code can read
     * without a Context.
     */
    public static int userWeight = 170;
    /**
     * Overwritten together with userWeight by the same two builders, with the height value they
     * send.
     */
    public static int userHeight = 60;

    // language -> mode, or language -> (country -> mode)
    private static final Map<String, Object> languageModes;
    // language_country or language#script -> mode
    private static final Map<String, Integer> localeModes;
    // ISO3 based keys -> mode
    private static final Map<String, Integer> iso3LocaleModes;

    /**
     * Runs once when the class is loaded, before any builder can run. lookupLanguageMode only
     * reads these maps, so no locking is needed once this block has finished.
     */
    static
    {
        // A value in this table is either an Integer mode or a nested map from country to mode.
        // The nested maps are anonymous HashMap subclasses made with double-brace initialisation,
        // and they still pass the instanceof HashMap test that lookupLanguageMode uses to tell the
        // two kinds apart.
        languageModes = new HashMap<>();
        languageModes.put("", new HashMap<String, Integer>()
        {
            {
                // The "default" entry is read only at the end of lookupLanguageMode, through
                // countryModes.get("default"), once the exact and substring country matches, the
                // ISO3 lookups and the other tables have all failed.
                put("default", 0);
                put("", 0);
                put("", 14);
                put("", 14);
                put("", 14);
            }
        });
        languageModes.put("", 1);
        languageModes.put("", 2);
        languageModes.put("", 3);
        languageModes.put("", 4);
        languageModes.put("", 5);
        languageModes.put("", 6);
        languageModes.put("", new HashMap<String, Integer>()
        {
            {
                // Same role as the other "default" entry: it is the fallback for this nested table
                // when no country key matches and no ISO3 key matched earlier.
                put("default", 7);
                put("", 36);
            }
        });
        languageModes.put("", 8);
        languageModes.put("", 9);
        languageModes.put("", 10);
        languageModes.put("", 11);
        languageModes.put("", 12);
        languageModes.put("", 13);
        languageModes.put("", 15);
        languageModes.put("", 16);
        languageModes.put("", 17);
        languageModes.put("", 18);
        languageModes.put("", 19);
        languageModes.put("", 20);
        languageModes.put("", 21);
        languageModes.put("", 22);
        languageModes.put("", 23);
        languageModes.put("", 24);
        languageModes.put("", 25);
        languageModes.put("", 26);
        languageModes.put("", 27);
        languageModes.put("", 28);
        languageModes.put("", 29);
        languageModes.put("", 30);
        languageModes.put("", 31);
        languageModes.put("", 32);
        languageModes.put("", 33);
        languageModes.put("", 34);
        languageModes.put("", 35);
        languageModes.put("", 37);
        // Keys in this table are compared with Locale.getLanguage(), so a two-letter code such as
        // "kk" matches the language directly, without any country.
        languageModes.put("kk", 38);
        languageModes.put("", 39);
        languageModes.put("", 40);

        // Consulted in lookupLanguageMode only after both ISO3 key forms have failed. A hit here
        // wins over any languageModes entry for the same language.
        localeModes = new HashMap<>();
        localeModes.put("", 0);
        localeModes.put("", 14);
        localeModes.put("", 0);
        localeModes.put("", 14);
        localeModes.put("", 14);
        localeModes.put("", 14);
        localeModes.put("", 36);

        // Queried first of all the tables, and queried again near the end with a bare ISO3
        // language code. One table therefore serves both combined keys and single-language keys.
        iso3LocaleModes = new HashMap<>();
        iso3LocaleModes.put("", 0);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 0);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 0);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 0);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 14);
        iso3LocaleModes.put("", 1);
        iso3LocaleModes.put("", 2);
        iso3LocaleModes.put("", 3);
        iso3LocaleModes.put("", 4);
        iso3LocaleModes.put("", 4);
        iso3LocaleModes.put("", 5);
        iso3LocaleModes.put("", 6);
        iso3LocaleModes.put("", 6);
        iso3LocaleModes.put("", 7);
        iso3LocaleModes.put("", 36);
        iso3LocaleModes.put("", 8);
        iso3LocaleModes.put("", 9);
        iso3LocaleModes.put("", 9);
        iso3LocaleModes.put("", 10);
        iso3LocaleModes.put("", 10);
        iso3LocaleModes.put("", 11);
        iso3LocaleModes.put("", 12);
        iso3LocaleModes.put("", 12);
        iso3LocaleModes.put("", 13);
        iso3LocaleModes.put("", 15);
        iso3LocaleModes.put("", 16);
        iso3LocaleModes.put("", 17);
        iso3LocaleModes.put("", 17);
        iso3LocaleModes.put("", 18);
        iso3LocaleModes.put("", 19);
        iso3LocaleModes.put("", 19);
        iso3LocaleModes.put("", 20);
        iso3LocaleModes.put("", 20);
        iso3LocaleModes.put("", 21);
        iso3LocaleModes.put("", 22);
        iso3LocaleModes.put("", 23);
        iso3LocaleModes.put("", 24);
        iso3LocaleModes.put("", 25);
        iso3LocaleModes.put("", 26);
        iso3LocaleModes.put("", 27);
        iso3LocaleModes.put("", 27);
        iso3LocaleModes.put("", 27);
        iso3LocaleModes.put("", 28);
        iso3LocaleModes.put("", 29);
        iso3LocaleModes.put("", 30);
        iso3LocaleModes.put("", 31);
        iso3LocaleModes.put("", 32);
        iso3LocaleModes.put("", 33);
        iso3LocaleModes.put("", 33);
        iso3LocaleModes.put("", 34);
        iso3LocaleModes.put("", 35);
        iso3LocaleModes.put("", 37);
        iso3LocaleModes.put("", 37);
        iso3LocaleModes.put("", 38);
        iso3LocaleModes.put("", 39);
        // Bare three-letter keys such as this one are matched by
        // iso3LocaleModes.get(iso3Language). That step runs only after the languageModes step
        // found no per-country mode.
        iso3LocaleModes.put("may", 39);
        iso3LocaleModes.put("", 40);
        iso3LocaleModes.put("per", 40);
    }

    /**
     * Data is 3 bytes: the command as an unsigned 16-bit value written by ByteReader.putUInt16 at
     * offset 0, then the low byte of answer. An answer of 0x1FF therefore sends 0xFF. The packet
     * uses command set 25, command 2, the same command set as the other GPS builders.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnAnswerRequire_pack(int command, int answer)
    {
        byte[] data = new byte[3];
        ByteReader.putUInt16(data, command);
        data[2] = (byte) (answer & 0xFF);
        byte[] payload = new PacketEncoder().encode((byte) 25, (byte) 2, data);
        new PacketFrame();
        // buildHeader receives the encoded payload and the next sequence number, and Utils.concat
        // places the header before the payload. These same two steps end every framed builder
        // below, so a change to the framing has to be repeated in each of them.
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * Stamps the fix with the current time from Calendar.getInstance(), not with a time taken from
     * a fix. It goes through the Date overload, which sends zero for speed, bearing and the
     * accuracy values.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, double latitude, double longitude, double altitude)
    {
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, Calendar.getInstance().getTime(), latitude, longitude, altitude);
    }

    /**
     * All the other location overloads end here. It writes a 16-byte record: id as uint16 at 0, a
     * seconds value at 2, latitude and longitude in millionths of a degree at 6 and 10, and
     * altitude in tenths of a metre at 14. The record goes out as command set 25, command 3.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, long timeMillis, double latitude, double longitude, double altitude,
            float speed, float bearing, float accuracy, float verticalAccuracy, float speedAccuracy, float bearingAccuracy)
    {
        byte[] data = new byte[16];
        ByteReader.putUInt16At(data, 0, id);
        // Milliseconds are cut to whole seconds before Utils.toDeviceSeconds converts them. For
        // example, 1,700,000,000,999 ms becomes 1,700,000,000 s, so the fraction is dropped rather
        // than rounded.
        ByteReader.putUInt32At(data, 2, Utils.toDeviceSeconds(timeMillis / 1000L));
        // Multiplying by 1E06 and casting to long truncates toward zero. For example, 48.8584123
        // becomes 48858412 and -33.8567891 becomes -33856789 before putUInt32At stores the value.
        ByteReader.putUInt32At(data, 6, (long) (latitude * 1E06));
        ByteReader.putUInt32At(data, 10, (long) (longitude * 1E06));
        // Altitude is sent in tenths of a metre and truncated, so 35.57 m gives 355. The field is
        // 2 bytes, so only values that fit in 16 bits can be represented there.
        ByteReader.putUInt16At(data, 14, (int) (altitude * 10.0));
        byte[] payload = new PacketEncoder().encode((byte) 25, (byte) 3, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * The three accuracy getters called on this branch exist only from Android API 26 onward.
     * Older systems take the other branch and send 0.0F for those values.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, long timeMillis, Location location)
    {
        if (Build.VERSION.SDK_INT >= 26)
        {
            return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, timeMillis, location.getLatitude(), location.getLongitude(),
                    location.getAltitude(), location.getSpeed(), location.getBearing(), location.getAccuracy(),
                    location.getVerticalAccuracyMeters(), location.getSpeedAccuracyMetersPerSecond(),
                    location.getBearingAccuracyDegrees());
        }
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, timeMillis, location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getSpeed(), location.getBearing(), location.getAccuracy(), 0.0F, 0.0F,
                0.0F);
    }

    /**
     * Takes the timestamp from the fix itself via Location.getTime(). The overload without a
     * Location uses the current clock instead.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, Location location)
    {
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, location.getTime(), location);
    }

    /**
     * Converts the Date to epoch milliseconds and fills speed, bearing and the four accuracy
     * values with 0.0F.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, Date date, double latitude, double longitude, double altitude)
    {
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, date.getTime(), latitude, longitude, altitude, 0.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 0.0F);
    }

    /**
     * Uses the given Date's time instead of location.getTime(), which lets a caller override the
     * timestamp of the fix.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(int id, Date date, Location location)
    {
        return BLE_COMMAND_a2d_GPSInterconnTellLocation_pack(id, date.getTime(), location);
    }

    /**
     * Writes 12 bytes: six one-byte time fields, then distance as uint32 at offset 6 and calories
     * as uint16 at offset 10. The record is encoded as command set 25, command 6.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(int year, int month, int day, int hour, int minute, int second,
            int distance, int calories)
    {
        byte[] data = new byte[12];
        // The year is stored as an offset from 2000 in a single byte, so a year of 2000+n is sent
        // as n. The mask keeps only the low 8 bits of years outside 2000..2255.
        data[0] = (byte) ((year - 2000) & 0xFF);
        data[1] = (byte) (month & 0xFF);
        data[2] = (byte) (day & 0xFF);
        data[3] = (byte) (hour & 0xFF);
        data[4] = (byte) (minute & 0xFF);
        data[5] = (byte) (second & 0xFF);
        ByteReader.putUInt32At(data, 6, (long) distance);
        ByteReader.putUInt16At(data, 10, calories);
        byte[] payload = new PacketEncoder().encode((byte) 25, (byte) 6, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * Converts epoch milliseconds through a Calendar in the default time zone, so the device
     * receives local wall-clock fields rather than UTC ones.
     */
    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(long timeMillis, int distance, int calories)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(calendar, distance, calories);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(Calendar calendar, int distance, int calories)
    {
        // Calendar.MONTH counts from zero, so the +1 makes the first month 1 and the last month 12
        // on the wire.
        return BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), distance, calories);
    }

    public static byte[] BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(Date date, int distance, int calories)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return BLE_COMMAND_a2d_GPSInterconnTellSportInfo_pack(calendar, distance, calories);
    }

    /**
     * Always returns null, so any caller has to check for null before writing the result to the
     * device.
     */
    @Deprecated
    public static byte[] BLE_COMMAND_a2d_bondAuth_pack()
    {
        return null;
    }

    /**
     * An SOS cancel request with command set 13, command 11. It passes null as data, as most of
     * the request builders without arguments do.
     */
    public static byte[] BLE_COMMAND_a2d_cancelSOS()
    {
        byte[] payload = new PacketEncoder().encode((byte) 13, (byte) 11, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialDelete(int index)
    {
        byte[] payload = new PacketEncoder().encode((byte) 22, (byte) 3, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * The four deprecated inquiry builders that follow share packClockDialInquire and differ only
     * in its type byte: 3 here, then 2, 1 and 0.
     */
    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireBackgroundCompatInfo()
    {
        return packClockDialInquire((byte) 3);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireCompatInfo()
    {
        return packClockDialInquire((byte) 2);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireCurrentList()
    {
        return packClockDialInquire((byte) 1);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialInquireCurrentStatus()
    {
        return packClockDialInquire((byte) 0);
    }

    /**
     * Writes 8 bytes: 0, 3, the low byte of index, then size as four big-endian bytes. Byte 7 is
     * never written and stays 0. The packet uses command set 22, command 3.
     */
    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialRequirePushDial(int index, long size)
    {
        byte[] data = new byte[8];
        data[0] = 0;
        data[1] = 3;
        data[2] = (byte) index;
        // Size is split with the most significant byte first. For example, 70000 (0x00011170)
        // gives 0x00, 0x01, 0x11, 0x70 at offsets 3 to 6, and any bits above 32 are dropped by the
        // shifts and masks.
        data[3] = (byte) (int) (size >>> 24 & 0xFFL);
        data[4] = (byte) (int) (size >>> 16 & 0xFFL);
        data[5] = (byte) (int) (size >>> 8 & 0xFFL);
        data[6] = (byte) (int) (size & 0xFFL);
        byte[] payload = new PacketEncoder().encode((byte) 22, (byte) 3, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialRequireSetBackground(long size, int left, int top, int width, int height)
    {
        byte[] payload = new PacketEncoder().encode((byte) 22, (byte) 3, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_customClockDialSwitchTo(int index)
    {
        byte[] payload = new PacketEncoder().encode((byte) 22, (byte) 3, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * This request and the no-argument requests after it differ only in the two command bytes.
     * Their data is null, so the encoded payload depends only on those bytes, and each call still
     * uses up one sequence number.
     */
    public static byte[] BLE_COMMAND_a2d_findDevice_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 5, (byte) 80, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getBatteryStatus_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 64, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getBodyTemperatureMonitoringConf_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 18, (byte) 8, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getBraceletSet_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 46, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getClockDialIndexList_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 79, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getConf_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 44, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getDeviceSN_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 81, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getFirmwareData_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 1, (byte) 18, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_getSleepData_pack()
    {
        // (byte) -128 is the unsigned byte 0x80. Java bytes are signed, so command values above
        // 127 appear as negative literals throughout this class.
        byte[] payload = new PacketEncoder().encode((byte) 8, (byte) -128, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * Only the low 8 bits of type are sent, so 256 arrives at the device as 0.
     */
    public static byte[] BLE_COMMAND_a2d_inquireFlashCommand_pack(int type)
    {
        byte[] payload = new PacketEncoder().encode((byte) 20, (byte) 5, new byte[]{(byte) type});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * Shortens the name one char at a time from its end until its UTF-8 form is at most 177 bytes.
     * It then sends those bytes with command set 12, command -50 (0xCE). A null name throws at the
     * first getBytes call; an empty name sends a zero-length array.
     */
    public static byte[] BLE_COMMAND_a2d_renameDevice_pack(String name)
    {
        byte[] raw;
        while (true)
        {
            // The name is encoded again on each pass because one removed char frees one to three
            // bytes for ordinary text. For example, 60 three-byte chars make 180 bytes, and after
            // one pass 59 chars make 177 bytes, which fits.
            raw = name.getBytes(Charset.forName("UTF-8"));
            if(raw.length <= 177)
                break;
            else
            {
                name = name.substring(0, name.length() - 1);
            }
        }

        byte[] payload = new PacketEncoder().encode((byte) 12, (byte) -50, raw);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the SET,15", key = "RET,SET,15", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKAPKState_pack()
    {
        // The literal 10 equals the length of "RET,SET,15". The fixed replies hard-code this
        // number, so changing the text means changing the number too, whereas packTextResponse
        // would compute it.
        String res = PACKET_PREFIX + "10 RET,SET,15";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.022, desc = "response of the SET,19", key = "RET,SET,19", usableProtocolVersion = "2.022+")
    public static byte[] BLE_COMMAND_a2d_retMTKAutoHeart_pack()
    {
        // PACKET_PREFIX + 12 turns the int into text. "RET,SET,19,1" is 12 chars long, so the
        // number matches the content.
        String res = PACKET_PREFIX + 12 + " RET,SET,19,1";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the GET,11", key = "RET,GET,11", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKBurstRun_pack()
    {
        String s = "";
        return packTextResponse(s);
    }

    @KctMtkComment(addedInProtocolVersion = 1.12, desc = "response of the GET,11", key = "RET,GET,11", usableProtocolVersion = "1.12+")
    public static byte[] BLE_COMMAND_a2d_retMTKBurstRun_pack(int peaceStep, int highStep)
    {
        String sModify = peaceStep + "," + highStep;
        String s = "";
        s = s + peaceStep + "," + highStep;
        String res = "KCT_PEDOMETER kct_pedometer 0 0 " + sModify.length() + s;
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the GET,13", key = "RET,GET,13", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKBurstSleep_pack()
    {
        String s = "";
        return packTextResponse(s);
    }

    @KctMtkComment(addedInProtocolVersion = 1.12, desc = "response of the GET,13", key = "RET,GET,13", usableProtocolVersion = "1.12+")
    public static byte[] BLE_COMMAND_a2d_retMTKBurstSleep_pack(int peaceSleep, int deepSleep)
    {
        String sModify = peaceSleep + "," + deepSleep;
        String s = "";
        s = s + peaceSleep + "," + deepSleep;
        String res = "KCT_PEDOMETER kct_pedometer 0 0 " + sModify.length() + s;
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the SET,14", key = "RET,SET,14,1", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKCamera_pack()
    {
        return BLE_COMMAND_a2d_retMTKCamera_pack(true);
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the SET,14", key = "RET,SET,14", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKCamera_pack(boolean status)
    {
        // true sends "1" and false sends "0" through packTextResponse, giving the prefix followed
        // by "1 1" or "1 0".
        String sModify = "" + (status ? "1" : "0");
        return packTextResponse(sModify);
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the GET,10", key = "RET,GET,10", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKCurrentAllRun_pack()
    {
        // A fixed 10-char reply; the same pattern, with lengths 10 and 12, is used by the other
        // RET builders that take no arguments.
        String res = PACKET_PREFIX + "10 RET,GET,10";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the GET,12", key = "RET,GET,12", usableProtocolVersion = "1.091, 1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKCurrentAllSleep_pack()
    {
        String res = PACKET_PREFIX + "10 RET,GET,12";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the SEND,11", key = "RET,SEND,11", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKCurrentBurstRun_pack()
    {
        return packTextResponse("");
    }

    public static byte[] BLE_COMMAND_a2d_retMTKDrink_pack()
    {
        // Produces the prefix followed by "12 RET,SET,21,1"; 12 is the length of "RET,SET,21,1"
        // once ",1" is appended.
        String res = PACKET_PREFIX + 12 + " " + "RET,SET,21" + ",1";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "response of the SET,40", key = "RET,SET,40", usableProtocolVersion = "1.09+")
    public static byte[] BLE_COMMAND_a2d_retMTKFindDevice_pack()
    {
        // "12" matches the 12 chars of "RET,SET,40,1", which follows after the space.
        String res = PACKET_PREFIX + "12" + " RET,SET,40,1";
        return res.getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKFunction_pack()
    {
        String res = PACKET_PREFIX + "12 RET,SET,46,1";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the GET,15", key = "RET,GET,15", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKGetAlarmClocks_pack()
    {
        String alarmClockData = "";
        return packTextResponse(alarmClockData);
    }

    @KctMtkComment(addedInProtocolVersion = 2.029, desc = "response of the GET,20.", key = "RET,GET,20", usableProtocolVersion = "2.029+")
    public static byte[] BLE_COMMAND_a2d_retMTKGetECGData_pack(int start, int size)
    {
        String ret = "";
        ret += start + "," + size;
        return packTextResponse(ret);
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the GET,14", key = "RET,GET,14", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKHeart_pack()
    {
        String res = PACKET_PREFIX + "10 RET,GET,14";
        return res.getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_retMTKLongSit_pack()
    {
        String res = PACKET_PREFIX + 12 + " " + "RET,SET,12" + ",1";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "response music control event (`SET,43`)", key = "RET,SET,43", usableProtocolVersion = "1.09+")
    public static byte[] BLE_COMMAND_a2d_retMTKMusicOpen_pack()
    {
        String res = PACKET_PREFIX + "12" + " RET,SET,43,1";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.021, desc = "response of the GET,52", key = "RET,GET,52", usableProtocolVersion = "2.021+")
    public static byte[] BLE_COMMAND_a2d_retMTKOxyen_pack()
    {
        // The literal "10 " already contains the space, so the result is the prefix followed by
        // "10 RET,GET,52".
        String res = PACKET_PREFIX + "10 " + "RET,GET,52";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.021, desc = "response of the GET,51", key = "RET,GET,51", usableProtocolVersion = "2.021+")
    public static byte[] BLE_COMMAND_a2d_retMTKPressure_pack()
    {
        String res = PACKET_PREFIX + "10 " + "RET,GET,51";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "response of the SET,13", key = "RET,SET,13", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_retMTKSetAlarmClocks_pack(boolean status)
    {
        return packTextResponse("" + (status ? "1" : "0"));
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "response of the GET,18.", key = "RET,GET,18", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKSportData_pack(int index)
    {
        String sModify = "";
        sModify += index;
        return packTextResponse(sModify);
    }

    @KctMtkComment(addedInProtocolVersion = 2.01, desc = "response of the GET,18.", key = "RET,GET,18", usableProtocolVersion = "2.01+")
    public static byte[] BLE_COMMAND_a2d_retMTKSportData_pack(int sportCount, int sportHistory, int sportHR)
    {
        String sportData = "";
        sportData = sportData + sportCount + "," + sportHistory + "," + sportHR;
        return packTextResponse(sportData);
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "response of the GET,18.", key = "RET,GET,18", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKSportData_pack(String s)
    {
        String sModify = "";
        sModify += s;
        return packTextResponse(sModify);
    }

    @KctMtkComment(addedInProtocolVersion = 2.01, desc = "response of the GET,18.", key = "RET,GET,18", usableProtocolVersion = "2.01+")
    public static byte[] BLE_COMMAND_a2d_retMTKSportData_pack(String sportCount, String sportHistory, String sportHR)
    {
        String sportData = "";
        sportData = sportData + sportCount + "," + sportHistory + "," + sportHR;
        return packTextResponse(sportData);
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "???", key = "SET,10,1", usableProtocolVersion = "2.00+")
    public static byte[] BLE_COMMAND_a2d_retMTKSynUserInfo_pack()
    {
        String res = PACKET_PREFIX + "8 SET,10,1";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.0, desc = "response of the GET,1", key = "RET,1", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKSyncData_pack()
    {
        String s = "";
        return packTextResponse(s);
    }

    @KctMtkComment(addedInProtocolVersion = 1.04, desc = "response of the GET,3", key = "RET,3", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKSyncSleepChunkData_pack()
    {
        String s = "";
        return packTextResponse(s);
    }

    @KctMtkComment(addedInProtocolVersion = 1.04, desc = "response of the GET,2", key = "RET,2", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_retMTKSyncStepsChunkData_pack()
    {
        String s = "";
        return packTextResponse(s);
    }

    @KctMtkComment(addedInProtocolVersion = 2.022, desc = "response of the SET,35", key = "RET,SET,35", usableProtocolVersion = "2.022+")
    public static byte[] BLE_COMMAND_a2d_retMTKUnit_pack()
    {
        String res = PACKET_PREFIX + 12 + " RET,SET,35,1";
        return res.getBytes();
    }

    /**
     * Sends only the low byte of state, with command set 17, command 1; data is reused as the name
     * of the encoded payload.
     */
    public static byte[] BLE_COMMAND_a2d_sendAppEcgState_pack(int state)
    {
        byte[] data = new PacketEncoder().encode((byte) 17, (byte) 1, new byte[]{(byte)state});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), data), data);
    }

    /**
     * Generic builder for any command: commandSet and command are cut to their low bytes, and data
     * is passed on unchanged. It uses and advances the same sequence counter as the fixed
     * builders, so mixing it with them keeps the numbering continuous.
     */
    public static byte[] BLE_COMMAND_a2d_sendCommandData_pack(int commandSet, int command, byte[] data)
    {
        byte[] payload = new PacketEncoder().encode((byte) commandSet, (byte) command, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendCustomFileChecksum_pack(int crc)
    {
        byte[] data = new byte[4];
        // crc is widened with its sign to long, so -1 becomes -1L and not 4294967295L before
        // putUInt32 writes the 4 bytes.
        ByteReader.putUInt32(data, (long) crc);
        // data is reused to hold the encoded payload, so the header is built over the encoded
        // bytes, as in every other framed builder.
        data = new PacketEncoder().encode((byte) 1, (byte) 28, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), data), data);
    }

    /**
     * Returns a raw chunk without PacketEncoder, without a header and without taking a sequence
     * number. It is the marker byte 0xAB, the low byte of packetNumber, then the data. Packet
     * number 300 (0x12C) is sent as 0x2C, so the numbering wraps every 256 chunks.
     */
    public static byte[] BLE_COMMAND_a2d_sendCustomFileData_pack(int packetNumber, byte[] data)
    {
        byte[] buffer = new byte[2 + data.length];
        buffer[0] = ((byte)(0xAB & 0xFF));
        buffer[1] = ((byte)(packetNumber & 0xFF));
        // The copy is skipped for an empty array, which gives a 2-byte chunk. A null data array
        // already fails at data.length on the first line.
        if(data.length > 0)
            System.arraycopy(data, 0, buffer, 2, data.length);
        return buffer;
    }

    /**
     * Same layout as sendCustomFileChecksum_pack but with command 26 instead of 28, under the same
     * command set 1.
     */
    public static byte[] BLE_COMMAND_a2d_sendCustomFileGroupChecksum_pack(int crc)
    {
        byte[] data = new byte[4];
        ByteReader.putUInt32(data, (long) crc);
        data = new PacketEncoder().encode((byte) 1, (byte) 26, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), data), data);
    }

    /**
     * Builds 7 bytes: type at 0, a 16-bit checksum at 1 and size as 32 bits at 3. In the bytes the
     * checksum comes before the size, which is the opposite of the parameter order. The packet
     * uses command set 1, command 24.
     */
    public static byte[] BLE_COMMAND_a2d_sendCustomFileStart_pack(int type, long size, int checksum)
    {
        byte[] data = new byte[1 + 2 + 4];
        data[0] = ((byte)(type & 0xFF));
        ByteReader.putUInt16At(data, 1, checksum);
        ByteReader.putUInt32At(data, 1 + 2, size);
        byte[] payload = new PacketEncoder().encode((byte) 1, (byte) 24, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendEcgDataAnswer_pack(int packet, int totalPackets, int dataCode, int daysAgo)
    {
        // Each of the four arguments is cut to one byte. Command -74 is 0xB6, next to the
        // motion-state commands 0xB3 and 0xB4 in command set 10.
        byte[] payload = new PacketEncoder().encode((byte) 10, (byte) -74, new byte[]{(byte)packet, (byte)totalPackets, (byte)dataCode, (byte)daysAgo});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendEraseFlashBeforeFirmwareUpgradeForBK_pack()
    {
        // Command set -2 and command -15 are 0xFE and 0xF1. Data here is a zero-length array
        // rather than null.
        byte[] payload = new PacketEncoder().encode((byte) -2, (byte) -15, new byte[0]);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendFactoryReset_pack()
    {
        // Factory reset is command set 12, command 0xCC. Plain reset (sendReset_pack) uses 0xC7 in
        // the same command set, so the two differ only in the command byte.
        byte[] payload = new PacketEncoder().encode((byte) 12, (byte) -52, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendFirmwareUpdate_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 1, (byte) 16, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * Puts an 8-byte big-endian header in front of the data: page number, packet number and data
     * length as 16-bit values, then the low 16 bits of Utils.checksum(data). The whole buffer goes
     * out as command set 20, command 3.
     */
    @Deprecated
    public static byte[] BLE_COMMAND_a2d_sendFlashData_pack(int pageNumber, int packetNumber, byte[] data)
    {
        byte[] buffer = new byte[8 + data.length];
        int crc = Utils.checksum(data);
        buffer[0] = ((byte)((pageNumber >> 8) & 0xFF));
        buffer[1] = ((byte)(pageNumber & 0xFF));
        buffer[2] = ((byte)((packetNumber >> 8) & 0xFF));
        buffer[3] = ((byte)(packetNumber & 0xFF));
        // The length takes two bytes, so 128 gives 0x00, 0x80. A 16-bit field holds at most 65535.
        buffer[4] = ((byte)((data.length >> 8) & 0xFF));
        buffer[5] = ((byte)(data.length & 0xFF));
        buffer[6] = ((byte)((crc >> 8) & 0xFF));
        buffer[7] = ((byte)(crc & 0xFF));
        System.arraycopy(data, 0, buffer, 8, data.length);
        byte[] payload = new PacketEncoder().encode((byte) 20, (byte) 3, buffer);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @KctMtkComment(addedInProtocolVersion = 1.0, desc = "tell the device whether the app is in the foreground.", key = "SET,6 or SET,15", usableProtocolVersion = "1.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKAPKState_pack(int state)
    {
        StringBuilder sb = new StringBuilder();
        // Protocol versions below 1.1 use "SET,6," and newer ones use "SET,15,". For example,
        // state 1 on version 1.0 sends "SET,6,1", which is 7 chars, so the header reads "7
        // SET,6,1".
        if (KCTBluetoothCommand.getInstance().getProtocolVersion() < 1.1)
            sb.append("SET,6,");
        else
            sb.append("SET,15,");
        return packTextResponse(sb.append(state).toString());
    }

    @KctMtkComment(addedInProtocolVersion = 2.029, desc = "set the app in ECG view now.", key = "SET,16", usableProtocolVersion = "2.029+")
    public static byte[] BLE_COMMAND_a2d_sendMTKAppECGState_pack(int state)
    {
        // State 1 gives "SET,16,1", 8 chars, so the bytes are the prefix followed by "8 SET,16,1".
        return packTextResponse("SET,16," + state);
    }

    @KctMtkComment(addedInProtocolVersion = 2.022, desc = "conf heart rate monitoring to device.", key = "SET,19", usableProtocolVersion = "2.022+")
    public static byte[] BLE_COMMAND_a2d_sendMTKAutoHeart_pack(boolean isOpen, int startHour, int startMin, int endHour, int endMin, int duration)
    {
        StringBuilder stringBuilder = new StringBuilder();

        // Fields are joined with "|". For example, true, 22, 0, 7, 30, 60 gives "1|22|0|7|30|60".
        stringBuilder.append(isOpen ? 1 : 0).append("|");
        stringBuilder.append(startHour).append("|");
        stringBuilder.append(startMin).append("|");
        stringBuilder.append(endHour).append("|");
        stringBuilder.append(endMin).append("|");
        stringBuilder.append(duration);

        String s = stringBuilder.toString();
        s = "SET,19," + s;

        // The length comes from s, which already holds "SET,19," plus the fields, and the same
        // text is appended from stringBuilder. For the example above that is 7 + 14 = 21 chars, so
        // the packet reads "21 SET,19,1|22|0|7|30|60" after the prefix.
        String res = PACKET_PREFIX + s.length() + " " + "SET,19," + stringBuilder.toString();
        return res.getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKBloodPressureCorrection_pack(int systolic, int diastolic, boolean isOpen)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // Systolic 120, diastolic 80 and open give "SET,47,120|80|1", 15 chars, which
        // packTextResponse writes as the length.
        stringBuilder.append("SET,47,").append(systolic).append("|").append(diastolic).append("|").append(isOpen ? 1 : 0);
        return packTextResponse(stringBuilder.toString());
    }

    @KctMtkComment(addedInProtocolVersion = 2.03, desc = "bond authorization.", key = "SET,52", usableProtocolVersion = "2.03+")
    public static byte[] BLE_COMMAND_a2d_sendMTKBondAuth_pack(boolean isAuth)
    {
        // Authorised sends "SET,52,1" and not authorised sends "SET,52,0", both 8 chars long.
        return packTextResponse("SET,52," + (isAuth ? "1" : "0"));
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "get the step count detail info", key = "GET,11", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_sendMTKBurstRun_pack()
    {
        // The step detail, sleep detail and history requests that follow all use 6-char "GET,nn"
        // content, so each hard-codes 6. The config request "GET,0" uses 5.
        String res = PACKET_PREFIX + "6 GET,11";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "get the sleep detail info", key = "GET,13", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_sendMTKBurstSleep_pack()
    {
        String res = PACKET_PREFIX + "6 GET,13";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.2, desc = "remote camera control.", key = "SET,14", usableProtocolVersion = "1.20+")
    public static byte[] BLE_COMMAND_a2d_sendMTKCamera_pack(int param)
    {
        // The length is computed, so a parameter with several digits still gets the right count.
        // For example, param 2 gives "8 SET,14,2".
        String s1 = "SET,14," + param;
        String res = PACKET_PREFIX + s1.length() + " " + s1;
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.0, desc = "get the device info", key = "GET,0", usableProtocolVersion = "1.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKConfig_pack()
    {
        String res = PACKET_PREFIX + "5 GET,0";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "get the step count statistics per day", key = "GET,10", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllRun_pack()
    {
        String res = PACKET_PREFIX + "6 GET,10";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "get the sleep statistics per day", key = "GET,12", usableProtocolVersion = "1.091, 1.10+")
    public static byte[] BLE_COMMAND_a2d_sendMTKCurrentAllSleep_pack()
    {
        String res = PACKET_PREFIX + "6 GET,12";
        return res.getBytes();
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKDrink_pack(int drinkInterval, boolean drinkIsOn, String startTime, String endTime)
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(drinkInterval).append("|").append(drinkIsOn ? 1 : 0).append("|").append(startTime).append("|").append(endTime);

        // The interval, flag and two time strings are joined with "|". For example, 60, true,
        // "08:00", "22:00" gives "60|1|08:00|22:00", and with "SET,21," the count is 23.
        return (PACKET_PREFIX + ("SET,21," + stringBuilder.toString()).length() + " SET,21,").concat(stringBuilder.toString()).getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "find device. param: 1: start find, 0: stop find. On devices that do not support this command, find me profile (LocalBluetoothLEManager.getInstance().findTargetDevice) will be used.", key = "SET,40", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_sendMTKFindDevice_pack(int param)
    {
        // Any non-zero param is sent as 1 and only 0 is sent as 0, so 5 also starts the search.
        return packTextResponse("SET,40," + (param == 0 ? 0 : 1));
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKFunction_pack(boolean firstEnabled, boolean secondEnabled, boolean thirdEnabled, boolean fourthEnabled, boolean fifthEnabled)
    {
        // The five flags become digits joined with "|". For example, true, false, true, true,
        // false gives "1|0|1|1|0", and with "SET,46," the length is 16.
        String s = (firstEnabled ? 1 : 0) + "|" + (secondEnabled ? 1 : 0) + "|" + (thirdEnabled ? 1 : 0) + "|" + (fourthEnabled ? 1 : 0) + "|" + (fifthEnabled ? 1 : 0);
        return (PACKET_PREFIX + ("SET,46," + s).length() + " SET,46,").concat(s).getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "take the alarm clock data from device.", key = "GET,15", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_sendMTKGetAlarmClocks_pack()
    {
        // Goes through packTextResponse, so the result is the prefix followed by "6 GET,15". The
        // "GET,20" and "PS,GET" requests below are also 6 chars and give the same shape.
        return packTextResponse("GET,15");
    }

    @KctMtkComment(addedInProtocolVersion = 2.029, desc = "take the ECG history from device.", key = "GET,20", usableProtocolVersion = "2.029+")
    public static byte[] BLE_COMMAND_a2d_sendMTKGetECGData_pack()
    {
        return packTextResponse("GET,20");
    }

    @KctMtkComment(addedInProtocolVersion = 1.06, desc = "take the user info (goal, user height and weight).", key = "PS,GET", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_sendMTKGetUserInfoFromDevice_pack()
    {
        return packTextResponse("PS,GET");
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "take the heart rate data from device.", key = "GET,14", usableProtocolVersion = "1.10+")
    public static byte[] BLE_COMMAND_a2d_sendMTKHeart_pack()
    {
        String res = PACKET_PREFIX + "6 GET,14";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "conf the language. follow the system.", key = "SET,44", usableProtocolVersion = "1.09+")
    public static byte[] BLE_COMMAND_a2d_sendMTKLanguage_pack()
    {
        // Reads the default locale. getISO3Language and getISO3Country throw
        // MissingResourceException when a locale has no three-letter code, so each call is wrapped
        // and the value stays null on failure; that null only appears in the log line.
        Locale locale = Locale.getDefault();
        String isoCountry = null;
        String iso3 = null;
        try
        {
            iso3 = locale.getISO3Language();
        }
        catch (Throwable th)
        {
        }
        String lang = locale.getLanguage();
        try
        {
            isoCountry = locale.getISO3Country();
        }
        catch (Throwable th)
        {
        }
        String country = locale.getCountry();
        StringBuilder sb = new StringBuilder();
        // This text is only logged, together with the chosen code, so the mapping of a given
        // device locale can be checked in the log.
        sb.append("Language=").append(iso3).append("(").append(lang).append(") Country=").append(isoCountry).append("(").append(country).append(")");
        sb.append(" LanguageTag=").append(locale.toLanguageTag());

        String sLang = "";
        // The chain compares lang, and for some languages country, against fixed codes, and the
        // first branch that matches sets sLang. A locale that matches no branch reaches the final
        // else and sends language_country, for example "en" and "US" give "en_US". An empty
        // country there gives a trailing underscore, such as "de_".
        if (lang.equals(""))
            if (country.equals(""))
                sLang = "";
            else if (country.equals(""))
                sLang = "";
            else if (country.equals(""))
                sLang = "";
            else
                sLang = "";
        else if (lang.equals(""))
            sLang = "";
        else if (lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            if(country.equals(""))
                sLang = "";
            else
                sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else if(lang.equals(""))
            sLang = "";
        else
            sLang = lang + "_" + country;
        Log.d("Locale", sb.toString() + " -> " + sLang);
        // Hands the chosen code to the String overload, which can still return null, so callers of
        // this method must handle null as well.
        return BLE_COMMAND_a2d_sendMTKLanguage_pack(sLang);
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "conf the language, format: language_country (like en_US, zh_CN)", key = "SET,44", usableProtocolVersion = "1.09+")
    public static byte[] BLE_COMMAND_a2d_sendMTKLanguage_pack(String langCode)
    {
        // null or empty input returns null instead of a packet.
        if(TextUtils.isEmpty(langCode))
        {
            return null;
        }
        // Commas separate the fields of the text command and a space separates the length from the
        // content, so a code containing either is refused with null.
        if(langCode.contains(",") || langCode.contains(" "))
        {
            return null;
        }
        // "en_US" gives "SET,44,en_US", 12 chars, so the packet reads "12 SET,44,en_US" after the
        // prefix.
        return packTextResponse("SET,44," + langCode);
    }

    public static byte[] BLE_COMMAND_a2d_sendMTKLongSit_pack(int startHour, boolean open, String startMin, String durationTime)
    {
        StringBuilder stringBuilder = new StringBuilder();
        // Fields are joined with "|" in parameter order. For example, 9, true, "30", "60" gives
        // "9|1|30|60", which with "SET,12," is 16 chars.
        stringBuilder.append(startHour).append("|").append(open ? 1 : 0).append("|").append(startMin).append("|").append(durationTime);

        return (PACKET_PREFIX + ("SET,12," + stringBuilder.toString()).length() + " SET,12,").concat(stringBuilder.toString()).getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "set meteorology to device.", key = "SET,18", usableProtocolVersion = "2.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKMeteorological_pack(int weatherCode, int temperature, int temperatureMin, int temperatureMax, String weatherString, String sun, int airQualityGrade)
    {
        // The fields go out in a different order from the parameters: temperature, minimum,
        // weather code, maximum, weather text and sun, then the air-quality grade. All except the
        // last are followed by "|".
        StringBuilder sb = new StringBuilder();
        sb.append("SET,18,");
        sb.append(temperature).append("|");
        sb.append(temperatureMin).append("|");
        sb.append(weatherCode).append("|");
        sb.append(temperatureMax).append("|");
        sb.append(weatherString).append("|");
        sb.append(sun).append("|");
        sb.append(airQualityGrade);
        return packTextResponse(sb.toString());
    }

    @KctMtkComment(addedInProtocolVersion = 2.021, desc = "take the last measured blood oxygen saturation from device.", key = "GET,52", usableProtocolVersion = "2.021+")
    public static byte[] BLE_COMMAND_a2d_sendMTKOxyen_pack()
    {
        String res = PACKET_PREFIX + "6 " + "GET,52";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.021, desc = "take the last measured blood pressure from device.", key = "GET,51", usableProtocolVersion = "2.021+")
    public static byte[] BLE_COMMAND_a2d_sendMTKPressure_pack()
    {
        String res = PACKET_PREFIX + "6 " + "GET,51";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.027, desc = "conf the SOS numbers to device", key = "SET,23", usableProtocolVersion = "2.027+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSOS_pack(int index, String phone)
    {
        String sms;
        // An empty or null phone still sends the index and a trailing comma. For example, index 2
        // gives "SET,23,2,", 9 chars, and index 2 with "12345" gives "SET,23,2,12345".
        if (TextUtils.isEmpty(phone))
        {
            sms = index + ",";
        }
        else
        {
            sms = index + "," + phone;
        }
        return (PACKET_PREFIX + ("SET,23," + sms).length() + " SET,23,").concat(sms).getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.1, desc = "conf the alarm clock data to device.", key = "SET,13", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack(List<HashMap<String, Object>> alarmClockData)
    {
        SimpleDateFormat sf = new SimpleDateFormat("", Locale.ENGLISH);
        // At most the first five list entries are read; any entries after the fifth are ignored.
        int count = alarmClockData.size() < 5 ? alarmClockData.size() : 5;
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for(int i = 0; i < count; i++)
        {
            Map<String, Object> unit = alarmClockData.get(i);
            // The new Date is only a placeholder. Each accepted branch replaces it, and the two
            // rejecting branches continue to the next entry without appending anything or counting
            // it.
            Date time = new Date();
            Object timeData = unit.get("time");

            // The time may be a String parsed with sf, a Date or a Calendar. Any other type,
            // including null, drops the entry.
            if (timeData instanceof String)
            {
                try
                {
                    time = sf.parse((String) timeData);
                }
                catch (Throwable th)
                {
                    Log.e(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] time=" + timeData + " invalid format");
                    continue;
                }
            }
            else if (timeData instanceof Date)
            {
                time = (Date) timeData;
            }
            else if (timeData instanceof Calendar)
            {
                time = ((Calendar) timeData).getTime();
            }
            else
            {
                Log.e(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] time=" + timeData + " invalid format");
                continue;
            }
            // Each entry starts with a comma, so after "SET,13," and the count the list reads
            // ",entry1,entry2". Inside an entry the fields are separated by "|".
            sb.append(",");
            sb.append(sf.format(time));

            // An Integer repeat is used as it is, and a String goes through
            // Utils.parseAlarmRepeat. A parse failure or any other type leaves 0, and that value
            // is then formatted by Utils.formatAlarmRepeat.
            int repeat = 0;
            Object repeatData = unit.get("repeat");
            if(repeatData instanceof Integer)
            {
                repeat = (Integer)repeatData;
            }
            else if(repeatData instanceof String)
            {
                try
                {
                    repeat = Utils.parseAlarmRepeat((String)repeatData);
                }
                catch(Exception e)
                {
                    Log.e(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] time=" + repeatData + " invalid format");
                }
            }
            else
            {
                Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] repeat=" + repeatData + " invalid format");
            }

            sb.append("|");

            sb.append(Utils.formatAlarmRepeat(repeat));

            // ring defaults to 1 and is kept when the value is missing or unparsable. A String is
            // parsed with Integer.parseInt, so "2" is accepted and "two" only logs a warning.
            int ring = 1;
            Object ringData = unit.get("ring");

            if (ringData instanceof Integer)
            {
                ring = (Integer) ringData;
            }
            else if (ringData instanceof String)
            {
                try
                {
                    ring = Integer.parseInt((String) ringData);
                }
                catch (Throwable th)
                {
                    Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] ring=" + ringData + " invalid format");
                }
            }
            else
            {
                Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] ring=" + ringData + " invalid format");
            }

            sb.append("|");
            sb.append(ring);

            // The value is read from the "alertMode" key and defaults to 0 under the same parsing
            // rules as ring.
            int vibration = 0;
            Object vibrationData = unit.get("alertMode");

            if (vibrationData instanceof Integer)
            {
                vibration = (Integer) vibrationData;
            }
            else if (vibrationData instanceof String)
            {
                try
                {
                    vibration = Integer.parseInt((String) vibrationData);
                }
                catch (Throwable th)
                {
                    Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] alertMode=" + vibrationData + " invalid format");
                }
            }
            else
            {
                Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] alertMode=" + vibrationData + " invalid format");
            }

            sb.append("|");
            sb.append(vibration);

            // enable defaults to true. A Boolean is used as it is, and an Integer or a numeric
            // String counts as enabled when it is non-zero, so "0" disables the alarm.
            boolean enable = true;
            Object enableData = unit.get("enable");

            if (enableData instanceof Boolean)
            {
                enable = (Boolean) enableData;
            }
            else if (enableData instanceof Integer)
            {
                enable = (Integer) enableData != 0;
            }
            else if (enableData instanceof String)
            {
                try
                {
                    enable = Integer.parseInt((String) enableData) != 0;
                }
                catch (Throwable th)
                {
                    Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] enable=" + enableData + " invalid format");
                }
            }
            else
            {
                Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] enable=" + enableData + " invalid format");
            }

            sb.append("|");
            sb.append(enable ? '1' : '0');

            // category defaults to 0. A missing (null) value is accepted without a warning; only
            // other wrong types are logged.
            int category = 0;
            Object categoryData = unit.get("category");

            if (categoryData instanceof Integer)
            {
                category = (Integer) categoryData;
            }
            else if (categoryData instanceof String)
            {
                try
                {
                    category = Integer.parseInt((String) categoryData);
                }
                catch (Throwable th)
                {
                    Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] category=" + categoryData + " invalid format");
                }
            }
            else if (categoryData != null)
            {
                Log.w(TAG, "BLE_COMMAND_a2d_sendMTKSetAlarmClocks_pack: list[" + i + "] category=" + categoryData + " invalid format");
            }

            // The category is appended only on protocol version 2.0 and above. Older devices
            // therefore get five fields per entry (time, repeat, ring, alert mode, enable) and
            // newer ones get six.
            if (KCTBluetoothCommand.getInstance().getProtocolVersion() >= 2.0)
            {
                sb.append("|");
                sb.append(category);
            }

            // Counts only entries that were appended, so the number after "SET,13," always matches
            // the entries that follow, even when some list items were skipped.
            index++;
        }
        // Two valid entries give "SET,13,2" followed by ",<entry1>,<entry2>". When no entry is
        // valid the content is just "SET,13,0".
        return packTextResponse("SET,13," + index + sb);
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "take the sports history from device.", key = "GET,18", usableProtocolVersion = "2.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSportData_pack(int index)
    {
        String s = "" + index;
        // Index 3 gives "GET,18,3", 8 chars, so the bytes are the prefix followed by "8 GET,18,3".
        return (PACKET_PREFIX + ("GET,18," + s).length() + " GET,18,").concat(s).getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "take the sports history from device.", key = "GET,18", usableProtocolVersion = "2.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSportData_pack(String index)
    {
        String res = "GET,18,";
        // Same content as the int overload, built through packTextResponse. A null index turns
        // into the text "null" through string concatenation.
        return packTextResponse(res + index);
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "take the sports history indexes not yet synchronized from device.", key = "GET,17", usableProtocolVersion = "2.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSportIndex_pack()
    {
        // Fixed 6-char request for the sport indexes, so "6 GET,17" follows the prefix.
        String res = PACKET_PREFIX + "6 GET,17";
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.03, desc = "conf user birthday to device.", key = "SET,48", usableProtocolVersion = "2.03+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(Context context, Calendar calendar)
    {
        // Converts the Calendar to a Date and shares all formatting and storing with the Date
        // overload.
        return BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(context, calendar.getTime());
    }

    @KctMtkComment(addedInProtocolVersion = 2.03, desc = "conf user birthday to device.", key = "SET,48", usableProtocolVersion = "2.03+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(Context context, Date date)
    {
        // The "yyyy-M-d" pattern writes month and day without leading zeros, so month 3 and day 5
        // come out as "3-5" after the four-digit year.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-M-d", Locale.ENGLISH);
        String time = sf.format(date);
        // The Date is saved under "birthday" before the packet is built, so the preference changes
        // even if the caller never sends the result.
        Utils.savePreference(context, "birthday", date);

        return packTextResponse("SET,48," + time);
    }

    @KctMtkComment(addedInProtocolVersion = 1.06, desc = "conf the goal, user height and weight. 1.1+ also conf the sex.", key = "PS,SET or SET,10", usableProtocolVersion = "1.06+")
    public static byte[] BLE_COMMAND_a2d_sendMTKSynUserInfo_pack(Context context, int goal, int sex, int height, int weight)
    {
        // The static fields and the preferences are updated first, so they hold the new values
        // even when the returned bytes are never written.
        userHeight = height;
        userWeight = weight;
        Utils.savePreference(context, "height", Integer.valueOf(height));
        Utils.savePreference(context, "weight", Integer.valueOf(weight));
        Utils.savePreference(context, "", Integer.valueOf(sex));
        Utils.savePreference(context, "goal", Integer.valueOf(goal));
        String syncData;
        // Versions below 1.1 use "PS,SET," with goal|height|weight and leave out sex. Newer
        // versions use "SET,10," with goal|sex|height|weight. For example, 8000, 1, 175, 70 gives
        // "SET,10,8000|1|175|70".
        if(KCTBluetoothCommand.getInstance().getProtocolVersion() < 1.1)
            syncData = "PS,SET," + goal + "|" + height + "|" + weight;
        else
            syncData = "SET,10," + goal + "|" + sex + "|" + height + "|" + weight;

        return packTextResponse(syncData);
    }

    @KctMtkComment(addedInProtocolVersion = 1.0, desc = "sync data from device", key = "GET,1", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_sendMTKSyncData_pack()
    {
        return packTextResponse("GET,1");
    }

    @KctMtkComment(addedInProtocolVersion = 1.04, desc = "sync sleep chunk data from device", key = "GET,3", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_sendMTKSyncSleepChunkData_pack()
    {
        return packTextResponse("GET,3");
    }

    @KctMtkComment(addedInProtocolVersion = 1.04, desc = "sync steps chunk data from device", key = "GET,2", usableProtocolVersion = "")
    public static byte[] BLE_COMMAND_a2d_sendMTKSyncStepsChunkData_pack()
    {
        String s = "GET,2";
        // Built by hand in the same shape as packTextResponse, so the result is the prefix
        // followed by "5 GET,2".
        String res = "KCT_PEDOMETER kct_pedometer 0 0 " + s.length() + " " + s;
        return res.getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "conf the time and hour 12/24 format. follow the system. param: long unixTimestamp, boolean hourClock12, String timeZoneOffset: [-]hour:minute", key = "SET,45", usableProtocolVersion = "1.09+")
    public static byte[] BLE_COMMAND_a2d_sendMTKTime_pack(long unixTimestamp, boolean hourClock12, String timeZoneOffset)
    {
        // A 12-hour clock sends 0 and a 24-hour clock sends 1, followed by the offset text and the
        // seconds. For example, false, "8:00", 1700000000 gives "SET,45,1|8:00|1700000000".
        String time = (hourClock12 ? 0 : 1) + "|" + timeZoneOffset + "|" + unixTimestamp;
        return packTextResponse("SET,45," + time);
    }

    @KctMtkComment(addedInProtocolVersion = 1.09, desc = "conf the time and hour 12/24 format. follow the system.", key = "SET,45", usableProtocolVersion = "1.09+")
    public static byte[] BLE_COMMAND_a2d_sendMTKTime_pack(Context context)
    {
        // Uses the current time in whole seconds, the system 12/24 setting and
        // Utils.getCurrentTimeZone as the offset text.
        return BLE_COMMAND_a2d_sendMTKTime_pack(System.currentTimeMillis() / 1000, TIME_12_24_is12(context), Utils.getCurrentTimeZone());
    }

    @KctMtkComment(addedInProtocolVersion = 2.022, desc = "conf unit to device.", key = "SET,35", usableProtocolVersion = "2.022+")
    public static byte[] BLE_COMMAND_a2d_sendMTKUnit_pack(int unitPressure, int unitTempature)
    {
        String s = "" + unitPressure + "," + unitTempature;
        // Pressure unit 1 and temperature unit 0 give "1,0"; with "SET,35," that is 10 chars in
        // the header.
        return (PACKET_PREFIX + ("SET,35," + s).length() + " SET,35,").concat(s).getBytes();
    }

    @KctMtkComment(addedInProtocolVersion = 2.0, desc = "set the weather to device", key = "WEATHER", usableProtocolVersion = "2.00+")
    public static byte[] BLE_COMMAND_a2d_sendMTKWeatherData_pack(String city, Map<String, Object>... weatherUnits)
    {
        // A null or empty varargs array returns null. Otherwise the content starts with "WEATHER;"
        // plus the city and a semicolon.
        if (weatherUnits != null && weatherUnits.length > 0)
        {
            String content = "WEATHER;" + city + ";";
            for (int index = 0; index < weatherUnits.length; index++)
            {
                if (weatherUnits[index] != null)
                {
                    Map<String, Object> weatherUnit = weatherUnits[index];

                    // Each value falls back to 0, or to an empty date, when its key is missing or
                    // holds a value of another type.
                    int temperatureMax = 0;
                    Object temperatureMaxData = weatherUnit.get("");
                    if (temperatureMaxData instanceof Integer)
                    {
                        temperatureMax = (Integer) temperatureMaxData;
                    }
                    String date = "";
                    Object dateData = weatherUnit.get("date");
                    if (dateData instanceof String)
                    {
                        date = (String) dateData;
                    }
                    int temperatureMin = 0;
                    Object temperatureMinData = weatherUnit.get("");
                    if (temperatureMinData instanceof Integer)
                    {
                        temperatureMin = (Integer) temperatureMinData;
                    }
                    int humidity = 0;
                    Object humidityData = weatherUnit.get("");
                    if (humidityData instanceof Integer)
                    {
                        humidity = (Integer) humidityData;
                    }
                    int weatherCode = 0;
                    Object weatherCodeData = weatherUnit.get("code");
                    if (weatherCodeData instanceof Integer)
                    {
                        weatherCode = (Integer) weatherCodeData;
                    }

                    // Each day is written as max,date,min,humidity,code with comma separators.
                    String unit = temperatureMax + "," + date + "," + temperatureMin + "," + humidity + "," + weatherCode;

                    StringBuilder sb = new StringBuilder();
                    // On the first day the unit is appended straight after the header. On later
                    // days sb starts with the whole text so far and content is reset to "|", so
                    // days end up joined by "|", as in "WEATHER;city;d1|d2".
                    if (index != 0)
                    {
                        sb.append(content);
                        content = "|";
                    }
                    content = sb.append(content).append(unit).toString();
                }
            }
            String weatherContent = content;
            return packTextResponse(weatherContent);
        }
        else
        {
            return null;
        }
    }

    public static byte[] BLE_COMMAND_a2d_sendNightMode_pack(Map<String, Object> hashMap)
    {
        // Each value defaults to 0 when its key is missing or holds another type; enable accepts
        // only a Boolean.
        int enable = 0;
        Object on = hashMap.get("enable");
        if(on instanceof Boolean)
        {
            enable = (Boolean)on ? 1 : 0;
        }
        int startHour = 0;
        Object startHourObject = hashMap.get("startHour");
        if(startHourObject instanceof Integer)
        {
            startHour = (Integer)startHourObject;
        }
        int startMin = 0;
        Object startMinObject = hashMap.get("startMin");
        if(startMinObject instanceof Integer)
        {
            startMin = (Integer)startMinObject;
        }
        int endHour = 0;
        Object endHourObject = hashMap.get("endHour");
        if(endHourObject instanceof Integer)
        {
            endHour = (Integer)endHourObject;
        }
        int endMin = 0;
        Object endMinObject = hashMap.get("endMin");
        if(endMinObject instanceof Integer)
        {
            endMin = (Integer)endMinObject;
        }
        // The start hour and minute are clamped to 0..23 and 0..59 before being narrowed to bytes,
        // so 25 becomes 23 and -3 becomes 0; a negative end hour becomes 0.
        if(startHour < 0)
            startHour = 0;
        if(startHour > 23)
            startHour = 23;
        if(startMin < 0)
            startMin = 0;
        if(startMin > 59)
            startMin = 59;
        if(endHour < 0)
            endHour = 0;
        int clampedEndHour = endMin < 0 ? 0 : (endHour <= 23 ? endHour : 23);
        int clampedEndMin = endMin > 59 ? 59 : endMin;

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 51,
                new byte[]{(byte) enable, (byte) startHour, (byte) startMin, (byte) clampedEndHour, (byte) clampedEndMin});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendNotificationData_pack(int notifyType, String notifyContentWithTitle)
    {
        // The packet is one type byte followed by the Utils.encodeText bytes, sent as command set
        // 6, command 96. Unlike the rename and extra-text builders, no length limit is applied
        // here.
        byte[] contentBytes = Utils.encodeText(notifyContentWithTitle);
        byte[] payload = new byte[contentBytes.length + 1];
        payload[0] = (byte)notifyType;
        System.arraycopy(contentBytes, 0, payload, 1, contentBytes.length);
        payload = new PacketEncoder().encode((byte) 6, (byte) 96, payload);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_sendReset_pack()
    {
        // Command -57 is 0xC7 in command set 12, the same command set as factory reset.
        byte[] payload = new PacketEncoder().encode((byte) 12, (byte) -57, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    /**
     * The text is cut to at most 176 UTF-8 bytes, so together with the type byte the data is at
     * most 177 bytes, the same limit the rename builder uses.
     */
    public static byte[] BLE_COMMAND_a2d_setAdditionalText_pack(int type, String text)
    {
        byte[] raw;
        while (true)
        {
            raw = text.getBytes(Charset.forName("UTF-8"));
            if(raw.length <= 176)
                break;
            else
            {
                text = text.substring(0, text.length() - 1);
            }
        }

        byte[] realRaw = new byte[raw.length + 1];
        realRaw[0] = (byte)type;
        System.arraycopy(raw, 0, realRaw, 1, raw.length);

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 55, realRaw);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setAlarmClock_pack(List<HashMap<String, Object>> alarmClockList)
    {
        // 25 bytes make five slots of five bytes. Slots with no alarm stay all zero, and alarms
        // after the fifth are ignored.
        byte buffer[] = new byte[25];
        int size = alarmClockList.size() < 5 ? alarmClockList.size() : 5;
        for(int i = 0; i < size; ++i)
        {
            Map<String, Object> alarm = alarmClockList.get(i);
            // An alarm without an Integer "hour" is sent at hour 9; the minute, repeat, type and
            // enable values default to 0.
            int hour = 9;
            int enable = 0;
            Object on = alarm.get("enable");
            if(on instanceof Boolean)
            {
                enable = (Boolean)on ? 1 : 0;
            }
            Object hoursObject = alarm.get("hour");
            if(hoursObject instanceof Integer)
            {
                hour = (Integer)hoursObject;
            }
            int minutes = 0;
            Object minuteObject = alarm.get("minute");
            if(minuteObject instanceof Integer)
            {
                minutes = (Integer)minuteObject;
            }
            int repeat = 0;
            Object repeatObject = alarm.get("repeat");
            if(repeatObject instanceof Integer)
            {
                repeat = (Integer)repeatObject;
            }
            else if(repeatObject instanceof String)
            {
                // A String repeat goes through Utils.parseRepeatMask, and the result is cast to
                // int and then to byte, so only its low 8 bits reach the device.
                repeat = (int)Utils.parseRepeatMask(((String)repeatObject));
            }
            int type = 0;
            Object typeObject = alarm.get("type");
            if(typeObject instanceof Integer)
            {
                type = (Integer)typeObject;
            }
            // Slot i starts at offset 5*i and holds hour, minute, repeat, type and enable. For
            // example, a second alarm at 7:30 puts 7 and 30 at offsets 5 and 6.
            buffer[i * 5 + 0] = (byte)hour;
            buffer[i * 5 + 1] = (byte)minutes;
            buffer[i * 5 + 2] = (byte)repeat;
            buffer[i * 5 + 3] = (byte)type;
            buffer[i * 5 + 4] = (byte)enable;
        }

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 33, buffer);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setAlertMode_pack(int mode)
    {
        // Only the low byte of mode is sent, with command set 6, command 101.
        byte[] payload = new PacketEncoder().encode((byte) 6, (byte) 101, new byte[]{(byte) mode});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setAntiLost_pack(int enable, int distance)
    {
        // Two bytes, enable then distance, each cut to its low 8 bits.
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 36, new byte[]{(byte) enable, (byte) distance});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(Map<String, Object> hashMap)
    {
        // A null map returns null. Missing keys or values of another type fall back to false or 0
        // in the typed overload.
        if (hashMap == null)
        {
            return null;
        }

        Object open = hashMap.get("enable");
        boolean enable = false;
        if(open instanceof Boolean)
        {
            enable = (Boolean)open;
        }
        int startHour = 0;
        Object startHourObject = hashMap.get("startHour");
        if(startHourObject instanceof Integer)
        {
            startHour = (Integer)startHourObject;
        }
        int startMin = 0;
        Object startMinObject = hashMap.get("startMin");
        if(startMinObject instanceof Integer)
        {
            startMin = (Integer)startMinObject;
        }
        int endHour = 0;
        Object endHourObject = hashMap.get("endHour");
        if(endHourObject instanceof Integer)
        {
            endHour = (Integer)endHourObject;
        }
        int endMin = 0;
        Object endMinObject = hashMap.get("endMin");
        if(endMinObject instanceof Integer)
        {
            endMin = (Integer)endMinObject;
        }
        int duration = 0;
        Object durationObject = hashMap.get("interval");
        if(durationObject instanceof Integer)
        {
            duration = (Integer)durationObject;
        }

        return BLE_COMMAND_a2d_setAutoHeartData_pack(enable, startHour, startMin, endHour, endMin, duration);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(boolean open, int startHour, int startMin, int endHour, int endMin, int duration)
    {
        // Six bytes in parameter order under command set 9, command -110 (0x92). duration is sent
        // as a single byte, so values above 255 lose their high bits.
        byte[] payload = new PacketEncoder().encode((byte) 9, (byte) -110, new byte[]{
                (byte)(open ? 1 : 0),
                (byte)startHour,
                (byte)startMin,
                (byte)endHour,
                (byte)endMin,
                (byte)duration});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(boolean open, Calendar start, Calendar end, int duration)
    {
        // HOUR_OF_DAY gives 0 to 23, so 3 PM is sent as 15 whatever the 12/24 setting is.
        return BLE_COMMAND_a2d_setAutoHeartData_pack(open, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE), duration);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(boolean open, Date start, Date end, int duration)
    {
        // Each Date is read through a Calendar in the default time zone, so the local hour and
        // minute are sent.
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(start);
        calendarEnd.setTime(end);
        return BLE_COMMAND_a2d_setAutoHeartData_pack(open, calendarStart, calendarEnd, duration);
    }

    public static byte[] BLE_COMMAND_a2d_setAutoSleepTime_pack(int hour, int minute, boolean open)
    {
        // The flag byte comes first, then hour and minute, which is not the parameter order;
        // command set 2, command 38.
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 38, new byte[]{(byte) (open ? 1 : 0), (byte) hour, (byte) minute});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setBindDevice_pack()
    {
        // Passes null for both addresses, so both 6-byte address fields stay zero and only the
        // trailing 1 is set.
        return BLE_COMMAND_a2d_setBindDevice_pack((byte[]) null, (String) null);
    }

    public static byte[] BLE_COMMAND_a2d_setBindDevice_pack(byte[] localAddress, BluetoothDevice device)
    {
        // BluetoothDevice.getAddress() returns colon-separated hex, which the String overload
        // splits.
        return BLE_COMMAND_a2d_setBindDevice_pack(localAddress, device.getAddress());
    }

    public static byte[] BLE_COMMAND_a2d_setBindDevice_pack(byte[] localAddress, String address)
    {
        // 13 bytes: six for the local address, six for the remote address, then a byte that is
        // always 1.
        byte[] data = new byte[6 + 6 + 1];
        if(localAddress != null)
        {
            // A local address shorter than 6 bytes leaves the remaining bytes zero, and a longer
            // one is cut to 6.
            System.arraycopy(localAddress, 0, data, 0, Math.min(localAddress.length, 6));
        }
        if(address != null)
        {
            String[] remoteAddress = address.split(":");
            for(int i = 0; i < remoteAddress.length; ++i)
            {
                // Integer.decode on "0x" plus each part reads it as hex. "A4" gives 164, and
                // byteValue stores that as -92.
                data[6 + i] = Integer.decode(new StringBuilder().append("0x").append(remoteAddress[i]).toString()).byteValue();
            }
        }
        data[6 + 6] = ((byte)1);
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 68, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setBloodPressureCorrection_pack(int systolic, int diastolic, boolean isOpen)
    {
        // Three bytes: systolic, diastolic and the flag; readings above 255 lose their high bits.
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 50, new byte[]{(byte) systolic, (byte) diastolic, (byte) (isOpen ? 1 : 0)});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(Map<String, Object> hashMap)
    {
        // A null map is not checked here, so hashMap.get throws NullPointerException. Missing keys
        // fall back to false or 0.
        Object open = hashMap.get("enable");
        boolean enable = false;
        if(open instanceof Boolean)
        {
            enable = (Boolean)open;
        }
        int startHour = 0;
        Object startHourObject = hashMap.get("startHour");
        if(startHourObject instanceof Integer)
        {
            startHour = (Integer)startHourObject;
        }
        int startMin = 0;
        Object startMinObject = hashMap.get("startMin");
        if(startMinObject instanceof Integer)
        {
            startMin = (Integer)startMinObject;
        }
        int endHour = 0;
        Object endHourObject = hashMap.get("endHour");
        if(endHourObject instanceof Integer)
        {
            endHour = (Integer)endHourObject;
        }
        int endMin = 0;
        Object endMinObject = hashMap.get("endMin");
        if(endMinObject instanceof Integer)
        {
            endMin = (Integer)endMinObject;
        }
        int duration = 0;
        Object durationObject = hashMap.get("interval");
        if(durationObject instanceof Integer)
        {
            duration = (Integer)durationObject;
        }

        return BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(enable, startHour, startMin, endHour, endMin, duration);
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(boolean open, int startHour, int startMin, int endHour, int endMin, int duration)
    {
        // Same six-byte layout as the automatic heart-rate builder, but with command set 18,
        // command 6.
        byte[] payload = new PacketEncoder().encode((byte) 18, (byte) 6, new byte[]{
                (byte)(open ? 1 : 0),
                (byte)startHour,
                (byte)startMin,
                (byte)endHour,
                (byte)endMin,
                (byte)duration});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(boolean open, Calendar start, Calendar end, int duration)
    {
        return BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(open, start.get(Calendar.HOUR_OF_DAY),start.get(Calendar.MINUTE),
                end.get(Calendar.HOUR_OF_DAY),end.get(Calendar.MINUTE), duration);
    }

    public static byte[] BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(boolean open, Date start, Date end, int duration)
    {
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTime(start);
        calendarEnd.setTime(end);
        return BLE_COMMAND_a2d_setBodyTemperatureMonitoringConf_pack(open, calendarStart, calendarEnd, duration);
    }

    public static byte[] BLE_COMMAND_a2d_setDisturb_pack(Map<String, Object> hashMap)
    {
        if (hashMap == null)
        {
            return null;
        }

        // The keys startHour, startMin, endHour and endMin fill bytes 1 to 4 after the enable
        // byte; any that are missing are sent as 0.
        Object open = hashMap.get("enable");
        boolean enable = false;
        if (open instanceof Boolean)
        {
            enable = (Boolean) open;
        }
        int workdayFrom1 = 0;
        Object workdayFrom1Object = hashMap.get("startHour");
        if (workdayFrom1Object instanceof Integer)
        {
            workdayFrom1 = (Integer) workdayFrom1Object;
        }
        int workdayFrom2 = 0;
        Object workdayFrom2Object = hashMap.get("startMin");
        if (workdayFrom2Object instanceof Integer)
        {
            workdayFrom2 = (Integer) workdayFrom2Object;
        }
        int workdayEnd1 = 0;
        Object workdayEnd1Object = hashMap.get("endHour");
        if (workdayEnd1Object instanceof Integer)
        {
            workdayEnd1 = (Integer) workdayEnd1Object;
        }
        int workdayEnd2 = 0;
        Object workdayEnd2Object = hashMap.get("endMin");
        if (workdayEnd2Object instanceof Integer)
        {
            workdayEnd2 = (Integer) workdayEnd2Object;
        }
        byte[] req = new byte[5];
        req[0] = (byte)(enable ? 1 : 0);
        req[1] = (byte)workdayFrom1;
        req[2] = (byte)workdayFrom2;
        req[3] = (byte)workdayEnd1;
        req[4] = (byte)workdayEnd2;

        // Command set 6, command 100, the same command set as notifications and the alert mode.
        byte[] payload = new PacketEncoder().encode((byte) 6, (byte) 100, req);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setDrink_pack(Map<String, Object> hashMap)
    {
        if(hashMap == null)
            return null;

        int enable = 0;
        Object on = hashMap.get("enable");
        if(on instanceof Boolean)
        {
            enable = (Boolean)on ? 1 : 0;
        }
        int startHour = 0;
        Object startHourObject = hashMap.get("startHour");
        if(startHourObject instanceof Integer)
        {
            startHour = (Integer)startHourObject;
        }
        int startMin = 0;
        Object startMinObject = hashMap.get("startMin");
        if(startMinObject instanceof Integer)
        {
            startMin = (Integer)startMinObject;
        }
        int endHour = 0;
        Object endHourObject = hashMap.get("endHour");
        if(endHourObject instanceof Integer)
        {
            endHour = (Integer)endHourObject;
        }
        int endMin = 0;
        Object endMinObject = hashMap.get("endMin");
        if(endMinObject instanceof Integer)
        {
            endMin = (Integer)endMinObject;
        }
        // An Integer repeat is used as it is, and a String is turned into a mask by
        // Utils.parseRepeatMask.
        int repeat = 0;
        Object repeatObject = hashMap.get("repeat");
        if(repeatObject instanceof Integer)
        {
            repeat = (Integer)repeatObject;
        }
        else if(repeatObject instanceof String)
        {
            repeat = (int)Utils.parseRepeatMask((String)repeatObject);
        }
        int interval = 0;
        Object intervalObject = hashMap.get("interval");
        if(intervalObject instanceof Integer)
        {
            interval = (Integer)intervalObject;
        }

        // The interval is stored as 16 bits, low byte first. For example, 300 (0x012C) gives 0x2C,
        // 0x01, and for values up to 65535 the second byte holds the high bits.
        byte[] data = new byte[] {
                (byte) enable,
                (byte) startHour,
                (byte) startMin,
                (byte) endHour,
                (byte) endMin,
                (byte) repeat,
                (byte) (interval & 0xFF),
                (byte) (interval >> 8)
            };

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 40, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setEmergencyNumber_pack(String emergencyName, String emergencyPhone, String emergencyMsg)
    {
        // Each field after the first non-empty one is preceded by a letter that starts at 'A' and
        // goes up by one per field written. With a name, phone and message of "Al", "123" and "hi"
        // the text is "AlB123Chi"; with no name it is "A123Bhi".
        int command = 'A';
        String data = "";

        if(!TextUtils.isEmpty(emergencyName))
        {
            data = "" + emergencyName;
            ++command;
        }
        if(!TextUtils.isEmpty(emergencyPhone))
        {
            data += ((char) command);
            data += emergencyPhone;
            ++command;
        }
        if(!TextUtils.isEmpty(emergencyMsg))
        {
            data += ((char) command);
            data += emergencyMsg;
        }

        byte[] raw = null;
        // When all three fields are empty, raw stays null and null is passed as data.
        if(!TextUtils.isEmpty(data))
        {
            try
            {
                // Every Java platform is required to support UTF-8, so in practice raw is set
                // whenever data is non-empty.
                raw = data.getBytes("UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }

        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 21, raw);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setFlashCommand_pack(int command, int subcommand)
    {
        // Passes null for all four optional values, which gives the 5-byte form holding only the
        // command and the subcommand.
        return BLE_COMMAND_a2d_setFlashCommand_pack(command, subcommand, null, null, null, null);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setFlashCommand_pack(int command, int subcommand, long address, int crc, int size, long length)
    {
        // Boxing makes all four optional values non-null, so this overload always builds the
        // 17-byte form.
        return BLE_COMMAND_a2d_setFlashCommand_pack(command, subcommand, Long.valueOf(address), Integer.valueOf(crc), Integer.valueOf(size), Long.valueOf(length));
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_setFlashCommand_pack(int command, int subcommand, Long address, Integer crc, Integer size, Long length)
    {
        byte[] data;
        // Builds 5 bytes when only command and subcommand are given, 9 when just the address is
        // added, and 17 when any of crc, size or length is present.
        if(crc == null && size == null && length == null)
        {
            if(address != null)
                data = new byte[9];
            else
                data = new byte[5];
        }
        else
        {
            data = new byte[17];
        }

        switch (data.length)
        {
            case 9:
                if(address == null)
                    address = 0L;
                // In the 9-byte form the address fills offsets 5 to 8.
                ByteReader.putUInt32At(data, 1 + 4, address);
                break;

            case 17:
                if(length == null)
                    length = 0L;
                // In the 17-byte form the layout is: address at 5 to 8, the low byte of crc at 9,
                // size as 24 bits at 10 to 12, and length at 13 to 16. Values left null in this
                // form are sent as 0.
                ByteReader.putUInt32At(data, 1 + 4 + 4 + 4, length);
                if(size == null)
                    size = 0;
                ByteReader.putUInt24At(data, 1 + 4 + 4 + 1, size);
                if(crc == null)
                    crc = 0;
                data[1 + 4 + 4] = (byte)(int)crc;
                if(address == null)
                    address = 0L;
                ByteReader.putUInt32At(data, 1 + 4, address);
                break;

            default:
                break;
        }
        // The subcommand is written as a 32-bit value at 1 to 4 in every form, and the command
        // byte at 0; neither overlaps the optional fields.
        ByteReader.putInt32At(data, 1, subcommand);
        data[0] = (byte)command;
        byte[] payload = new PacketEncoder().encode((byte) 20, (byte) 1, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setGestureData_pack(int a, boolean open, boolean special)
    {
        return BLE_COMMAND_a2d_setGesture_pack(a, open, special);
    }

    public static byte[] BLE_COMMAND_a2d_setGesture_pack(int a, boolean open, boolean special)
    {
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 74, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setGoal_pack(int goal)
    {
        return packGoal(0, goal);
    }

    public static byte[] BLE_COMMAND_a2d_setInformation_pack(Context context, Map<String, Object> hashMap)
    {
        if (hashMap == null)
        {
            return null;
        }

        // These defaults are used for any key that is missing or holds another type.
        int weight = 60;
        int height = 170;
        int age = 18;
        int goal = 10000;
        int sex = 1;
        Object sexObject = hashMap.get("");
        if (sexObject instanceof Integer)
        {
            sex = (Integer) sexObject;
        }
        Object weightObject = hashMap.get("weight");
        if (weightObject instanceof Integer)
        {
            weight = (Integer) weightObject;
        }
        Object heightObject = hashMap.get("height");
        if (heightObject instanceof Integer)
        {
            height = (Integer) heightObject;
        }
        Object ageObject = hashMap.get("age");
        if (ageObject instanceof Integer)
        {
            age = (Integer) ageObject;
        }
        // A birthday, when present, replaces the age: a Date, Calendar or epoch-millisecond Long
        // goes through the Utils age helpers. A String must match "yyyy-MM-dd", otherwise the
        // earlier age is kept silently.
        Object birthday = hashMap.get("birthday");
        if (birthday != null)
        {
            if (birthday instanceof Date)
            {
                age = Utils.getAge((Date) birthday);
            }
            else if (birthday instanceof Calendar)
            {
                age = Utils.getAgeFromCalendar((Calendar) birthday);
            }
            else if (birthday instanceof Long)
            {
                age = Utils.getAge(new Date((long) birthday));
            }
            else if (birthday instanceof String)
            {
                try
                {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    age = Utils.getAge(sf.parse((String) birthday));
                }
                catch (Exception e)
                {
                }
            }
        }
        Object goalObject = hashMap.get("goal");
        if (goalObject instanceof Integer)
        {
            goal = (Integer) goalObject;
        }
        // Eight bytes: sex, age, height and weight, then the goal as 24 bits little-endian, then a
        // zero byte. A goal of 10000 (0x2710) gives 0x10, 0x27, 0x00.
        byte[] data = new byte[]{
                (byte) sex,
                (byte) age,
                (byte) height,
                (byte) weight,
                (byte) (goal & 0xFF),
                (byte) ((goal >> 8) & 0xFF),
                (byte) ((goal >> 16) & 0xFF),
                (byte) 0x00};
        // The static fields and the preferences are set before the packet is built, so they change
        // even if the caller never sends the result.
        userWeight = weight;
        userHeight = height;

        Utils.savePreference(context, "height", Integer.valueOf(height));
        Utils.savePreference(context, "weight", Integer.valueOf(weight));
        Utils.savePreference(context, "age", Integer.valueOf(age));
        Utils.savePreference(context, "", Integer.valueOf(sex));
        Utils.savePreference(context, "goal", Integer.valueOf(goal));

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 35, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setMeditation_pack(int value)
    {
        // Meditation uses the same packet as setPranayama_pack: command set 2, command 48 with one
        // value byte.
        return BLE_COMMAND_a2d_setPranayama_pack(value);
    }

    public static byte[] BLE_COMMAND_a2d_setMenstrualCycle(Date dateTime, int menstrualPeriod, int minCycle, int maxCycle, boolean remind, int remindDaysBefore)
    {
        // Twelve bytes: six time fields with the year counted from 2000, then period, the minimum
        // and maximum cycle, the reminder flag, and a 16-bit days-before value at offsets 10 and
        // 11.
        byte[] data = new byte[12];
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        data[0] = (byte)(calendar.get(Calendar.YEAR) - 2000);
        data[1] = (byte)(calendar.get(Calendar.MONTH) + 1);
        // Calendar.DATE is the day of the month, the same field as DAY_OF_MONTH used by the other
        // builders.
        data[2] = (byte)calendar.get(Calendar.DATE);
        data[3] = (byte)calendar.get(Calendar.HOUR_OF_DAY);
        data[4] = (byte)calendar.get(Calendar.MINUTE);
        data[5] = (byte)calendar.get(Calendar.SECOND);
        data[6] = (byte)menstrualPeriod;
        data[7] = (byte)minCycle;
        data[8] = (byte)maxCycle;
        data[9] = (byte)(remind ? 1 : 0);
        // The cast to short keeps only the low 16 bits of remindDaysBefore before putInt16At
        // writes it.
        ByteReader.putInt16At(data, 10, (short)remindDaysBefore);

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 59, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setMeteorological_pack(int weatherCode, int temperatureMin, int temperatureMax)
    {
        return BLE_COMMAND_a2d_synMeteorological_pack(weatherCode, temperatureMin, temperatureMax);
    }

    public static byte[] BLE_COMMAND_a2d_setPranayama_pack(int value)
    {
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 48, new byte[]{(byte) value});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setSedentary_pack(Map<String, Object> hashMap)
    {
        if(hashMap == null)
            return null;

        int enable = 0;
        Object on = hashMap.get("enable");
        if(on instanceof Boolean)
        {
            enable = (Boolean)on ? 1 : 0;
        }
        int start = 0;
        Object startObject = hashMap.get("start");
        if(startObject instanceof Integer)
        {
            start = (Integer)startObject;
        }
        int end = 0;
        Object endObject = hashMap.get("end");
        if(endObject instanceof Integer)
        {
            end = (Integer)endObject;
        }
        int duration = 0;
        // The value under "repeat" fills byte 3. A String goes through Utils.parseRepeatMask, as
        // in the drink and alarm builders.
        Object durationObject = hashMap.get("repeat");
        if(durationObject instanceof Integer)
        {
            duration = (Integer)durationObject;
        }
        else if(durationObject instanceof String)
        {
            duration = (int)Utils.parseRepeatMask((String)durationObject);
        }
        int stepCount = 0;
        Object stepCountObject = hashMap.get("threshold");
        if(stepCountObject instanceof Integer)
        {
            stepCount = (Integer)stepCountObject;
        }
        int stepTime = 0;
        Object stepTimeObject = hashMap.get("time");
        if(stepTimeObject instanceof Integer)
        {
            stepTime = (Integer)stepTimeObject;
        }

        // After enable, start, end and the repeat byte come the "time" value and then the
        // "threshold" value, each as 16 bits with the low byte first; 500 is sent as 0xF4, 0x01.
        byte[] data = new byte[] {
                (byte) enable,
                (byte) start,
                (byte) end,
                (byte) duration,
                (byte) (stepTime & 0xFF),
                (byte) ((stepTime >> 8) & 0xFF),
                (byte) (stepCount & 0xFF),
                (byte) ((stepCount >> 8) & 0xFF)
            };

        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 37, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int languageMode, boolean is12Mode)
    {
        // Uses 60 as the screen time and, through the next overload, false as the option.
        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, is12Mode, 60);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int languageMode, boolean is12Mode, int screenTime)
    {
        return BLE_COMMAND_a2d_setSystemData_pack(languageMode, is12Mode, screenTime, false);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(int languageMode, boolean is12Mode, int screenTime, boolean option)
    {
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 39, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(Context context)
    {
        return BLE_COMMAND_a2d_setSystemData_pack(context, -1);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(Context context, int defaultLanguageMode)
    {
        // The 12/24 flag comes from the system setting. The language mode comes from the current
        // locale and falls back to defaultLanguageMode when no table matches.
        boolean is12 = TIME_12_24_is12(context);
        Integer languageMode = resolveLanguageMode();
        return BLE_COMMAND_a2d_setSystemData_pack((languageMode == null ? Integer.valueOf(defaultLanguageMode) : languageMode).intValue(), is12);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(boolean is12Mode)
    {
        Integer languageMode = resolveLanguageMode();
        // Falls back to -1 when no language mode is found for the locale.
        return BLE_COMMAND_a2d_setSystemData_pack((languageMode == null ? Integer.valueOf(-1) : languageMode).intValue(), is12Mode);
    }

    public static byte[] BLE_COMMAND_a2d_setSystemData_pack(boolean is12Mode, int defaultLanguageMode)
    {
        Integer languageMode = resolveLanguageMode();
        return BLE_COMMAND_a2d_setSystemData_pack((languageMode == null ? Integer.valueOf(defaultLanguageMode) : languageMode).intValue(), is12Mode);
    }

    public static byte[] BLE_COMMAND_a2d_setTakePhoto_pack(int state)
    {
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 70, new byte[]{(byte) state});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setUnBindDevice_pack()
    {
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 66, null);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setUnit_pack(int distance, int weight)
    {
        // Two bytes, distance unit then weight unit, under command set 2, command 1.
        byte[] raw = new byte[] { (byte) distance, (byte) weight };
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 1, raw);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_setsleeptime_pack(int startHour, int startMin, int endHour, int endMin, int value1, int value2)
    {
        // Six bytes in parameter order: start and end time, then value1 and value2, each cut to
        // one byte.
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 49,
                new byte[]{(byte) startHour, (byte) startMin, (byte) endHour, (byte) endMin, (byte) value1, (byte) value2});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack()
    {
        // Goes through the Calendar overload without a 12/24 flag, so it sends the 6-byte form,
        // unlike settime_pack(Context), which sends 7 bytes.
        return BLE_COMMAND_a2d_settime_pack(Calendar.getInstance());
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Context context)
    {
        // Reads the system 12/24 setting and sends the current time in the 7-byte form.
        return BLE_COMMAND_a2d_settime_pack(TIME_12_24_is12(context));
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Context context, Calendar calendar)
    {
        return BLE_COMMAND_a2d_settime_pack(calendar, TIME_12_24_is12(context));
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Context context, Date d)
    {
        return BLE_COMMAND_a2d_settime_pack(d, TIME_12_24_is12(context));
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Calendar calendar)
    {
        // The numeric field constants are Calendar.YEAR (1), MONTH (2), DAY_OF_MONTH (5),
        // HOUR_OF_DAY (11), MINUTE (12) and SECOND (13).
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int date = calendar.get(5);
        int hourOfDay = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        // year % 100 agrees with the year - 2000 used elsewhere for years 2000 to 2099. The month
        // has already been shifted from zero-based to 1..12.
        byte[] data = new byte[]{
                (byte) (year % 100),
                (byte) (month),
                (byte) (date),
                (byte) (hourOfDay),
                (byte) (minute),
                (byte) (second)};
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 32, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Calendar calendar, boolean is12Mode)
    {
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int date = calendar.get(5);
        int hourOfDay = calendar.get(11);
        int minute = calendar.get(12);
        int second = calendar.get(13);
        // Same six fields plus a seventh byte that is 1 for a 12-hour clock and 0 otherwise.
        byte[] data = new byte[]{
                (byte) (year % 100),
                (byte) (month),
                (byte) (date),
                (byte) (hourOfDay),
                (byte) (minute),
                (byte) (second),
                (byte) (is12Mode ? 1 : 0)};
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 32, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Date d)
    {
        Calendar calendar = Calendar.getInstance();
        // Reads the Date in the default time zone and then uses the 6-byte form without a flag.
        calendar.setTime(d);

        return BLE_COMMAND_a2d_settime_pack(calendar);
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(Date d, boolean is12Mode)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return BLE_COMMAND_a2d_settime_pack(calendar, is12Mode);
    }

    public static byte[] BLE_COMMAND_a2d_settime_pack(boolean is12Mode)
    {
        Calendar calendar = Calendar.getInstance();
        return BLE_COMMAND_a2d_settime_pack(calendar, is12Mode);
    }

    public static byte[] BLE_COMMAND_a2d_switchClockDial_pack(int index)
    {
        // Only the low byte of index is sent, with command set 4, command 78.
        byte[] payload = new PacketEncoder().encode((byte) 4, (byte) 78, new byte[]{(byte) index});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack()
    {
        Calendar calendar = Calendar.getInstance();
        return BLE_COMMAND_a2d_synBodyTemperature_pack(calendar);
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack(String param)
    {
        // Expects numbers separated by "-" in the order year, month, day, hour, minute, second. A
        // string without "-" returns null.
        if(param.contains("-"))
        {
            String[] mods = param.split("-");
            // Missing parts become 0. A one-part string sets the month to -1, which the lenient
            // default Calendar rolls back into the previous year. A non-numeric part throws
            // NumberFormatException, which is not caught.
            int year = mods.length >= 1 ? Integer.parseInt(mods[0]) : 0;
            int month = mods.length >= 2 ? Integer.parseInt(mods[1]) : 0;
            int day = mods.length >= 3 ? Integer.parseInt(mods[2]) : 0;
            int hour = mods.length >= 4 ? Integer.parseInt(mods[3]) : 0;
            int minute = mods.length >= 5 ? Integer.parseInt(mods[4]) : 0;
            int second = mods.length >= 6 ? Integer.parseInt(mods[5]) : 0;

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, second);
            return BLE_COMMAND_a2d_synBodyTemperature_pack(calendar);
        }

        return null;
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack(Calendar calendar)
    {
        // Six bytes with the year counted from 2000, sent as command set 18, command 1.
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        byte[] data = new byte[6];
        data[0] = (byte)year;
        data[1] = (byte)month;
        data[2] = (byte)day;
        data[3] = (byte)hour;
        data[4] = (byte)minute;
        data[5] = (byte)second;
        byte[] payload = new PacketEncoder().encode((byte) 18, (byte) 1, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_synBodyTemperature_pack(Date dateTime)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        return BLE_COMMAND_a2d_synBodyTemperature_pack(calendar);
    }

    public static byte[] BLE_COMMAND_a2d_synData_pack(int dataType, String param)
    {
        if(param.contains("-"))
        {
            // Same parsing rules as the body-temperature string overload, including null for a
            // string without "-".
            String[] mods = param.split("-");
            int year = mods.length >= 1 ? Integer.parseInt(mods[0]) : 0;
            int month = mods.length >= 2 ? Integer.parseInt(mods[1]) : 0;
            int day = mods.length >= 3 ? Integer.parseInt(mods[2]) : 0;
            int hour = mods.length >= 4 ? Integer.parseInt(mods[3]) : 0;
            int minute = mods.length >= 5 ? Integer.parseInt(mods[4]) : 0;
            int second = mods.length >= 6 ? Integer.parseInt(mods[5]) : 0;

            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day, hour, minute, second);
            return BLE_COMMAND_a2d_synData_pack(dataType, calendar);
        }

        return null;
    }

    public static byte[] BLE_COMMAND_a2d_synData_pack(int dataType, Calendar calendar)
    {
        int year = calendar.get(Calendar.YEAR) - 2000;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Seven bytes: the data type, then the six time fields with the year counted from 2000,
        // under command set 10, command -96 (0xA0).
        byte[] data = new byte[7];
        data[0] = (byte)dataType;
        data[1] = (byte)year;
        data[2] = (byte)month;
        data[3] = (byte)day;
        data[4] = (byte)hour;
        data[5] = (byte)minute;
        data[6] = (byte)second;
        byte[] payload = new PacketEncoder().encode((byte) 10, (byte) -96, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_synData_pack(int dataType, Date dateTime)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        return BLE_COMMAND_a2d_synData_pack(dataType, calendar);
    }

    public static byte[] BLE_COMMAND_a2d_synMeteorological_pack(int weatherCode, int temperatureMin, int temperatureMax)
    {
        byte[] payload = new PacketEncoder().encode((byte) 14, (byte) -31, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_synMotionSetting_pack(int isStart, int stepGoal, int calorieGoal, int distanceGoal)
    {
        byte[] data = new PacketEncoder().encode((byte) 2, (byte) 34, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), data), data);
    }

    public static byte[] BLE_COMMAND_a2d_synMotionStateToApp_pack(int index, int type)
    {
        // Two one-byte fields under command -76 (0xB4). The deprecated device-direction builder
        // below uses the same layout with 0xB3.
        byte[] data = new byte[2];
        data[0] = (byte)index;
        data[1] = (byte)type;
        byte[] payload = new PacketEncoder().encode((byte) 10, (byte) -76, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_synMotionStateToDevice_pack(int index, int trigger)
    {
        byte[] data = new byte[2];
        data[0] = (byte)index;
        data[1] = (byte)trigger;
        byte[] payload = new PacketEncoder().encode((byte) 10, (byte) -77, data);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    @Deprecated
    public static byte[] BLE_COMMAND_a2d_synRealData_pack(int dataId)
    {
        // Only data ids 2 and 3 build a packet; any other id returns null.
        if (dataId != 2 && dataId != 3)
        {
            return null;
        }
        byte[] payload = new PacketEncoder().encode((byte) 10, (byte) -90, new byte[]{(byte) dataId});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] BLE_COMMAND_a2d_synWeatherData2_pack(Map<String, Object>... weatherUnits)
    {
        // A null or empty varargs array returns null.
        if(weatherUnits == null || weatherUnits.length <= 0)
            return null;

        // A weather version of -1 skips this block and defers to the firmware check. Version 0
        // returns null, and version 2 sends the form with the city. Any other version, such as 1,
        // also goes on to the firmware check.
        int codeVersion = Utils.getWeatherVersion();
        if(codeVersion != -1)
        {
            if(codeVersion == 0)
                return null;
            if(codeVersion == 2)
                return packWeatherWithCity(weatherUnits);
        }

        // A known firmware version above the fixed threshold gets the four-bytes-per-day form. An
        // unknown version (-1), or one at or below the threshold, gets the three-byte form.
        long watchversion = Utils.getFirmwareVersion();
        if(watchversion != -1L && watchversion > 16844288L)
            return packWeatherDaily(weatherUnits);

        return packWeatherBasic(weatherUnits);
    }

    public static byte[] BLE_COMMAND_a2d_synWeatherData_pack(Map<String, Object>... weatherUnits)
    {
        if(weatherUnits == null || weatherUnits.length <= 0)
            return null;

        // If any unit has a "city" key the form with the city is used. Otherwise the second loop
        // picks the daily form when its key is present, and the basic form is the last fallback.
        for (Map<String, Object> weatherUnit : weatherUnits)
        {
            if (weatherUnit.containsKey("city"))
                return packWeatherWithCity(weatherUnits);
        }
        for (Map<String, Object> weatherUnit : weatherUnits)
        {
            if (weatherUnit.containsKey(""))
                return packWeatherDaily(weatherUnits);
        }
        return packWeatherBasic(weatherUnits);
    }

    public static boolean TIME_12_24_is12(Context context)
    {
        // Only the exact value "12" counts as 12-hour. A missing (null) or empty setting, or "24",
        // gives false.
        String oneAoTuo = Settings.System.getString(context.getContentResolver(), "time_12_24");
        if(TextUtils.isEmpty(oneAoTuo) || !oneAoTuo.equals("12"))
            return false;
        else
            return true;
    }

    public static Integer resolveLanguageMode()
    {
        // Every getter is wrapped because some throw, such as the ISO3 ones with
        // MissingResourceException. Values that fail stay null, and lookupLanguageMode skips keys
        // built from null or empty parts.
        Locale locale = Locale.getDefault();
        String script = null;
        String iso3Language = null;
        try
        {
            iso3Language = locale.getISO3Language();
        }
        catch (Throwable th)
        {
        }
        String language = null;
        try
        {
            language = locale.getLanguage();
        }
        catch (Throwable th)
        {
        }
        String iso3Country = null;
        try
        {
            iso3Country = locale.getISO3Country();
        }
        catch (Throwable th)
        {
        }
        String country = null;
        try
        {
            country = locale.getCountry();
        }
        catch (Throwable th)
        {
        }
        String variant = null;
        try
        {
            variant = locale.getVariant();
        }
        catch (Throwable th)
        {
        }
        try
        {
            script = locale.getScript();
        }
        catch (Throwable th)
        {
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Language=").append(iso3Language).append("(").append(language).append(") Script=");
        sb.append(script).append(" Variant=").append(variant).append(" Region=");
        sb.append(iso3Country).append("(").append(country).append(")");
        sb.append(" LanguageTag=").append(locale.toLanguageTag());
        // The result can be null when no table matches, which getLanguageMode turns into -1.
        Integer mode = lookupLanguageMode(locale, iso3Language, iso3Country, language, country, variant, script);
        Log.i("Locale", "Locale=" + locale + "    " + sb.toString() + " -> " + mode);
        return mode;
    }

    /**
     * Tries the most specific keys first: combined keys in iso3LocaleModes, then combined keys in
     * localeModes, then languageModes by language. After that come the bare ISO3 language, the
     * "default" of a nested country map, and finally a plain Integer entry. The first non-null
     * result wins.
     */
    @SuppressWarnings("unchecked")
    public static Integer lookupLanguageMode(Locale locale, String iso3Language, String iso3Country, String language, String country, String variant, String script)
    {
        if (!TextUtils.isEmpty(iso3Language) && !TextUtils.isEmpty(script))
        {
            Integer mode = iso3LocaleModes.get(iso3Country + "#" + script);
            if (mode != null)
                return mode;
        }
        if (!TextUtils.isEmpty(iso3Language) && !TextUtils.isEmpty(iso3Country))
        {
            Integer mode = iso3LocaleModes.get(iso3Language + "_" + iso3Country);
            if (mode != null)
                return mode;
        }
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(script))
        {
            Integer mode = localeModes.get(language + "#" + script);
            if (mode != null)
                return mode;
        }
        if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country))
        {
            Integer mode = localeModes.get(language + "_" + country);
            if (mode != null)
                return mode;
        }

        Object languageEntry;
        Map<String, Integer> countryModes;
        if (!TextUtils.isEmpty(language))
        {
            // An exact language key is tried first. Failing that, the first table key that the
            // language code contains is used, so the result of that step depends on HashMap
            // iteration order when several keys match.
            languageEntry = languageModes.get(language);
            if (languageEntry == null)
            {
                // fall back to a key contained in the language code
                for (Map.Entry<String, Object> entry : languageModes.entrySet())
                {
                    if (language.contains(entry.getKey()))
                    {
                        languageEntry = entry.getValue();
                        if (languageEntry != null)
                            break;
                    }
                }
            }
            // A nested map is searched by exact country, then by the first key that the country
            // contains. When both fail, countryModes is kept so that its "default" can be used
            // after the bare ISO3 lookup.
            if (languageEntry instanceof HashMap)
            {
                countryModes = (Map<String, Integer>) languageEntry;
                Integer mode = countryModes.get(country);
                if (mode == null)
                {
                    for (Map.Entry<String, Integer> entry : countryModes.entrySet())
                    {
                        if (country.contains(entry.getKey()))
                        {
                            mode = entry.getValue();
                            if (mode != null)
                                break;
                        }
                    }
                }
                if (mode != null)
                    return mode;
            }
            else
            {
                countryModes = null;
            }
        }
        else
        {
            countryModes = null;
            languageEntry = null;
        }
        // Runs before the "default" fallback, so a bare ISO3 key can override the generic mode of
        // a language that has a nested country map.
        if (!TextUtils.isEmpty(iso3Language))
        {
            Integer mode = iso3LocaleModes.get(iso3Language);
            if (mode != null)
                return mode;
        }
        if (countryModes != null)
            return countryModes.get("default");
        if (languageEntry instanceof Integer)
            return (Integer) languageEntry;
        return null;
    }

    @Deprecated
    private static byte[] packClockDialInquire(byte type)
    {
        // Data is two bytes, a 0 and then the type, under command set 22, command 1.
        byte[] payload = new PacketEncoder().encode((byte) 22, (byte) 1, new byte[]{0, type});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    private static byte[] packGoal(int sleepGoal, int stepsGoal)
    {
        byte[] payload = new PacketEncoder().encode((byte) 2, (byte) 34, new byte[]{});
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] packSportRecord(int recordHour, int year, int month, int day, int hour, int minute, int heartRate, int sportTime, int distance)
    {
        // Sixteen bytes: record hour, year, month, day, hour and minute as one byte each, heart
        // rate and sport time as four bytes each from Utils.toFourBytes, and distance as two bytes
        // from Utils.toTwoBytes. The byte order is whatever those helpers produce.
        byte[] unit = new byte[16];
        unit[0] = (byte)recordHour;
        unit[1] = (byte)year;
        unit[2] = (byte)month;
        unit[3] = (byte)day;
        unit[4] = (byte)hour;
        unit[5] = (byte)minute;

        byte[] subData = Utils.toFourBytes(heartRate);
        unit[6] = (byte)(subData[0]);
        unit[7] = (byte)(subData[1]);
        unit[8] = (byte)(subData[2]);
        unit[9] = (byte)(subData[3]);

        subData = Utils.toFourBytes(sportTime);
        unit[10] = (byte)(subData[0]);
        unit[11] = (byte)(subData[1]);
        unit[12] = (byte)(subData[2]);
        unit[13] = (byte)(subData[3]);

        subData = Utils.toTwoBytes(distance);
        unit[14] = (byte)(subData[0]);
        unit[15] = (byte)(subData[1]);

        byte[] payload = new PacketEncoder().encode((byte) 21, (byte) 2, unit);
        new PacketFrame();
        return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
    }

    public static byte[] packSportRecordWithFlags(int recordHour, int year, int month, int day, boolean indoor, boolean gps, boolean valid, int minute, int heartRate, int sportTime, int distance)
    {
        // Bit 0x01 means indoor, 0x02 GPS and 0x04 valid, so indoor and valid give 0x05. The value
        // is passed in the hour position and lands at offset 4 of the record.
        int sportMode = (gps ? 0x02 : 0) | (indoor ? 0x01 : 0) | (valid ? 0x04 : 0);
        return packSportRecord(recordHour, year, month, day, sportMode, minute, heartRate, sportTime, distance);
    }

    @KctMtkComment(addedInProtocolVersion = 2.03, desc = "conf user birthday to device.", key = "SET,48", usableProtocolVersion = "2.03+")
    private static byte[] packBirthdayFromText(Context context, String birthdayText) throws ParseException
    {
        // Parses "yyyy-MM-dd" with the default locale and lets ParseException reach the caller. On
        // success it saves and sends the date exactly as the Date overload does.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = sf.parse(birthdayText);
        return BLE_COMMAND_a2d_sendMTKSynUserInfoBirthday_pack(context, date);
    }

    /**
     * Counts the content's Java chars, not its encoded bytes. For example, "GET,15" gives the
     * prefix followed by "6 GET,15".
     */
    public static byte[] packTextResponse(String content)
    {
        String sModify = content;
        return (PACKET_PREFIX + sModify.length() + " " + sModify).getBytes();
    }

    private static byte[] packWeatherBasic(Map<String, Object>... weatherUnits)
    {
        if(weatherUnits != null && weatherUnits.length > 0)
        {
            // Three bytes per day (max, min, code). A null element leaves its three bytes zero,
            // and this form has no day limit.
            byte[] data = new byte[weatherUnits.length * 3];
            for (int index = 0; index < weatherUnits.length; index++)
            {
                if (weatherUnits[index] != null)
                {
                    Map<String, Object> weatherUnit = weatherUnits[index];

                    int temperatureMax = 0;
                    Object temperatureMaxData = weatherUnit.get("");
                    if (temperatureMaxData instanceof Integer)
                    {
                        temperatureMax = (Integer) temperatureMaxData;
                    }
                    int temperatureMin = 0;
                    Object temperatureMinData = weatherUnit.get("");
                    if (temperatureMinData instanceof Integer)
                    {
                        temperatureMin = (Integer) temperatureMinData;
                    }
                    int weatherCode = 0;
                    Object weatherCodeData = weatherUnit.get("code");
                    if (weatherCodeData instanceof Integer)
                    {
                        weatherCode = (Integer) weatherCodeData;
                    }

                    data[3 * index + 0] = (byte)temperatureMax;
                    data[3 * index + 1] = (byte)temperatureMin;
                    data[3 * index + 2] = (byte)weatherCode;
                }
            }

            byte[] payload = new PacketEncoder().encode((byte) 3, (byte) 48, data);
            new PacketFrame();
            return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
        }
        else
        {
            return null;
        }
    }

    private static byte[] packWeatherDaily(Map<String, Object>... weatherUnits)
    {
        Integer sun = null;
        if(weatherUnits != null && weatherUnits.length > 0)
        {
            // Four bytes per day, the fourth holding the value read under the sun key. A null
            // element leaves its four bytes zero.
            byte[] data = new byte[weatherUnits.length * 4];
            for (int index = 0; index < weatherUnits.length; index++)
            {
                if (weatherUnits[index] != null)
                {
                    Map<String, Object> weatherUnit = weatherUnits[index];

                    int temperatureMax = 0;
                    Object temperatureMaxData = weatherUnit.get("");
                    if (temperatureMaxData instanceof Integer)
                    {
                        temperatureMax = (Integer) temperatureMaxData;
                    }
                    int temperatureMin = 0;
                    Object temperatureMinData = weatherUnit.get("");
                    if (temperatureMinData instanceof Integer)
                    {
                        temperatureMin = (Integer) temperatureMinData;
                    }
                    int weatherCode = 0;
                    Object weatherCodeData = weatherUnit.get("code");
                    if (weatherCodeData instanceof Integer)
                    {
                        weatherCode = (Integer) weatherCodeData;
                    }
                    int sun2 = 0;
                    Object sunData = weatherUnit.get("");
                    if (sunData instanceof Integer)
                    {
                        sun2 = (Integer) sunData;
                        // back-fill the earlier days that had no value
                        if(sun == null && index != 0)
                        {
                            // With no value on days 0 and 1 and a value of 6 on day 2, the loop
                            // writes 6 into the fourth byte of days 0 and 1. A later day without a
                            // value reuses the last value, so values of none, 4, none, 9 are sent
                            // as 4, 4, 4, 9.
                            for(int i = 0; i < index; ++i)
                            {
                                data[4 * i + 3] = (byte)sun2;
                            }
                        }
                        sun = sun2;
                    }
                    else
                    {
                        if(sun != null)
                            sun2 = sun;
                    }

                    data[index * 4 + 0] = (byte)temperatureMax;
                    data[index * 4 + 1] = (byte)temperatureMin;
                    data[index * 4 + 2] = (byte)weatherCode;
                    data[index * 4 + 3] = (byte)sun2;
                }
            }

            byte[] payload = new PacketEncoder().encode((byte) 3, (byte) 48, data);
            new PacketFrame();
            return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), payload), payload);
        }
        else
        {
            return null;
        }
    }

    private static byte[] packWeatherWithCity(Map<String, Object>... weatherUnits)
    {
        Long buildTimeMillis = null;
        if(weatherUnits != null && weatherUnits.length > 0)
        {
            // at most 7 days are sent
            int weatherUnitsCount = weatherUnits.length > 7 ? 7 : weatherUnits.length;
            // Each day gets four bytes in the same layout as the daily form, including the fill-in
            // of missing sun values.
            byte[] data = new byte[weatherUnitsCount * 4];
            String cityName = "";
            Integer sun = null;
            for (int index = 0; index < weatherUnitsCount; index++)
            {
                if (weatherUnits[index] != null)
                {
                    Map<String, Object> weatherUnit = weatherUnits[index];

                    int temperatureMax = 0;
                    Object temperatureMaxData = weatherUnit.get("");
                    if (temperatureMaxData instanceof Integer)
                    {
                        temperatureMax = (Integer) temperatureMaxData;
                    }
                    int temperatureMin = 0;
                    Object temperatureMinData = weatherUnit.get("");
                    if (temperatureMinData instanceof Integer)
                    {
                        temperatureMin = (Integer) temperatureMinData;
                    }
                    int weatherCode = 0;
                    Object weatherCodeData = weatherUnit.get("code");
                    if (weatherCodeData instanceof Integer)
                    {
                        weatherCode = (Integer) weatherCodeData;
                    }
                    int sun2 = 0;
                    Object sunData = weatherUnit.get("");
                    if (sunData instanceof Integer)
                    {
                        sun2 = (Integer) sunData;
                        // back-fill the earlier days that had no value
                        if(sun == null && index != 0)
                        {
                            for(int i = 0; i < index; ++i)
                            {
                                data[4 * i + 3] = (byte)sun2;
                            }
                        }
                        sun = sun2;
                    }
                    else
                    {
                        if(sun != null)
                            sun2 = sun;
                    }
                    // The first non-empty "city" string among the days is used; later ones are
                    // ignored.
                    if(TextUtils.isEmpty(cityName))
                    {
                        Object cityNameData = weatherUnit.get("city");
                        if(cityNameData instanceof String)
                        {
                            cityName = (String)cityNameData;
                        }
                    }
                    // The first "timeMillis" given as a Long or an Integer sets the header time.
                    // If none is given, the current time is used.
                    if(buildTimeMillis == null)
                    {
                        Object buildTimeMillisData = weatherUnit.get("timeMillis");
                        if(buildTimeMillisData instanceof Long)
                        {
                            buildTimeMillis = (Long)buildTimeMillisData;
                        }
                        else if(buildTimeMillisData instanceof Integer)
                        {
                            buildTimeMillis = Long.valueOf(((Integer)buildTimeMillisData).longValue());
                        }
                    }

                    data[index * 4 + 0] = (byte)temperatureMax;
                    data[index * 4 + 1] = (byte)temperatureMin;
                    data[index * 4 + 2] = (byte)weatherCode;
                    data[index * 4 + 3] = (byte)sun2;
                }
            }

            byte[] cityNameBytes = Utils.encodeText(cityName);
            // The city name is cut to 144 bytes, and its length is stored in one byte, so the
            // count always fits.
            int cityNameBytesCount = cityNameBytes.length > 144 ? 144 : cityNameBytes.length;
            // The header is two-digit year, month, day, hour and city length, followed by the city
            // bytes and the day records. For example, three days and a 6-byte city give 5 + 6 + 12
            // = 23 bytes before encoding with command set 3, command 55.
            byte[] payload = new byte[5 + cityNameBytesCount + data.length];
            Calendar calendar = Calendar.getInstance();
            if(buildTimeMillis != null)
                calendar.setTimeInMillis(buildTimeMillis);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            payload[0] = (byte)(year % 100);
            payload[1] = (byte)(month);
            payload[2] = (byte)(day);
            payload[3] = (byte)(hour);
            payload[4] = (byte)(cityNameBytesCount);
            System.arraycopy(cityNameBytes, 0, payload, 5, cityNameBytesCount);
            System.arraycopy(data, 0, payload, 5 + cityNameBytesCount, data.length);

            byte[] realPayload = new PacketEncoder().encode((byte) 3, (byte) 55, payload);
            new PacketFrame();
            return Utils.concat(PacketFrame.buildHeader(1, 1, sequenceCounter.getAndIncrement(), realPayload), realPayload);
        }
        else
        {
            return null;
        }
    }

    /**
     * Creates the single instance on first use. The method is synchronized and also checks inside
     * a class lock, so concurrent first calls still create only one object.
     */
    public static synchronized BLEBluetoothManager getInstance()
    {
        if (instance == null)
        {
            synchronized (BLEBluetoothManager.class)
            {
                if (instance == null)
                {
                    instance = new BLEBluetoothManager();
                }
            }
        }

        return instance;
    }

    public static int getLanguageMode()
    {
        // Turns a locale with no matching mode into -1, the same value the setSystemData overloads
        // use when no default is given.
        Integer mode = resolveLanguageMode();
        return mode == null ? -1 : mode;
    }
}
