/*
 * Builds the byte frames the app writes to the bracelet and turns the bracelet's replies and
 * sample packets into bean objects. Every command goes through frame, which fills the header and
 * copies each argument as a single byte. Parsers read the header length through dataLength and
 * read fields with u8 and u16 at fixed offsets starting from byte 13. The class keeps no state of
 * its own: parseMotion reads height and weight from SettingsStore, and parseEcg passes the
 * caller's PeakTracker and Handler to the sample filter, then reads the static PulseDetector
 * results. Blood pressure for both heart parsers comes from estimatePressure.
 */
package com.melrenia.zhbraceletsdk.service;

import android.content.Context;
import android.os.Handler;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.EcgInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.OffMotionModleInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.PpgInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 手环蓝牙协议：服务/特征 UUID、App 下发的命令帧、手环回包的解析。
 * <p>
 * 系统通道的帧：[0]=0xAB [2..3]=数据长度+5 [4]=数据的 CRC8 [8]=命令组 [10]=命令 [11..12]=数据长度
 * [13..]=数据。App 下发的帧校验字节为 0（与 PacketBuilder 相同），命令组 1 为设置、2 为消息提醒、
 * 3 为数据、4 为控制；手环回包的命令组为 3（见 BraceletService.handleCommand）。
 * 心电和 PPG 通道每包 18 字节：9 个大端有符号 16 位采样，125 采样/秒。离线心电以同步头
 * AA AA AA AA + 打包日期时间(4) + 包数(2) 开始。
 */
public class BleProtocol {
    /**
     * Each short id is expanded to a full 128-bit UUID on the Bluetooth base UUID. The system
     * channel has one write and one notify characteristic; ECG and PPG have one characteristic
     * each.
     */
    public static final UUID SYS_SERVICE_UUID = uuid("fee7");
    public static final UUID SYS_WRITE_UUID = uuid("fec7");
    public static final UUID SYS_NOTIFY_UUID = uuid("fec8");
    public static final UUID ECG_SERVICE_UUID = uuid("ffe0");
    public static final UUID ECG_CHARACTERISTIC_UUID = uuid("ffe1");
    public static final UUID PPG_SERVICE_UUID = uuid("ffd0");
    public static final UUID PPG_CHARACTERISTIC_UUID = uuid("ffd1");
    /**
     * 2902 is the standard Client Characteristic Configuration descriptor, the descriptor that
     * controls notifications on a characteristic.
     */
    public static final UUID CCC_DESCRIPTOR_UUID = uuid("2902");

    /**
     * Example: "fee7" becomes 0000fee7-0000-1000-8000-00805f9b34fb.
     */
    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    // 组帧，每个数据值取低 8 位
    private static byte[] frame(int group, int key, int... data) {
        // The header is 13 bytes long; bytes 1, 4..7 and 9 are never written here, so they keep
        // the zero the new array starts with.
        byte[] packet = new byte[13 + data.length];
        packet[0] = (byte) 0xAB;
        // The length field counts the data plus 5 and is stored big-endian. For 7 data values,
        // bytes 2..3 are 00 0C and bytes 11..12 are 00 07.
        packet[2] = (byte) ((data.length + 5) >> 8);
        packet[3] = (byte) (data.length + 5);
        packet[8] = (byte) group;
        packet[10] = (byte) key;
        packet[11] = (byte) (data.length >> 8);
        packet[12] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            // The cast keeps only the low 8 bits, so 300 is sent as 44 and -5 as 0xFB. Wider
            // values must be split by the caller, as buildSportTarget does.
            packet[13 + i] = (byte) data[i];
        }
        return packet;
    }

    private static int flag(boolean on) {
        return on ? 1 : 0;
    }

    // ---------- 设置 (组 1) ----------

    public static byte[] buildSyncTime() {
        // Calendar months start at 0, and DAY_OF_WEEK runs from Sunday=1 to Saturday=7, hence the
        // +1 and -1, which make Sunday 0. The year is sent as an offset from 2000 so it fits in
        // one byte. The default time zone is used.
        Calendar c = Calendar.getInstance();
        return frame(1, 0x01, c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static byte[] buildDeviceSettings(int timeFormat, int unit, int taiWan, int zhuanWan,
                                             int poHeart, int notDisturb, int woHeart) {
        // The frame carries these seven values by position only, so swapping two arguments swaps
        // their meanings.
        return frame(1, 0x02, timeFormat, unit, taiWan, zhuanWan, poHeart, notDisturb, woHeart);
    }

    public static byte[] buildCalibration(int sbp, int hr) {
        return frame(1, 0x03, sbp, hr);
    }

    public static byte[] buildUserInfo(int type, boolean man, int height, int weight) {
        // man is sent as 1 and a woman as 0; height and weight each keep only their low 8 bits.
        return frame(1, 0x04, type, flag(man), height, weight);
    }

    public static byte[] buildSportTarget(int target) {
        // The target is split into three big-endian bytes: 10000 (0x002710) goes out as 00 27 10,
        // and anything above 16777215 loses its top bits.
        return frame(1, 0x05, target >> 16, target >> 8, target);
    }

    public static byte[] buildLanguage(int language) {
        return frame(1, 0x06, language);
    }

    public static byte[] buildAlarms(ArrayList<AlarmInfo> alarms) {
        // The layout is a count byte followed by four bytes per alarm, so two alarms give 9 data
        // bytes. A count above 255 keeps only its low 8 bits.
        int[] data = new int[1 + alarms.size() * 4];
        data[0] = alarms.size();
        for (int i = 0; i < alarms.size(); i++) {
            AlarmInfo alarm = alarms.get(i);
            data[1 + i * 4] = alarm.getAlarmId();
            data[2 + i * 4] = alarm.getAlarmtHour();
            data[3 + i * 4] = alarm.getAlarmtMin();
            data[4 + i * 4] = alarm.getAlarmtData();
        }
        return frame(1, 0x07, data);
    }

    public static byte[] buildDrinkRemind(int startHour, int startMin, int endHour, int endMin, int period, boolean enable) {
        // buildSitRemind and buildMedicalRemind use this same six-value layout under keys 0x09 and
        // 0x0a.
        return frame(1, 0x08, startHour, startMin, endHour, endMin, period, flag(enable));
    }

    public static byte[] buildSitRemind(int startHour, int startMin, int endHour, int endMin, int period, boolean enable) {
        return frame(1, 0x09, startHour, startMin, endHour, endMin, period, flag(enable));
    }

    public static byte[] buildMedicalRemind(int startHour, int startMin, int endHour, int endMin, int period, boolean enable) {
        return frame(1, 0x0a, startHour, startMin, endHour, endMin, period, flag(enable));
    }

    public static byte[] buildMeetingRemind(int year, int month, int day, int hour, int min, boolean enable) {
        // year goes out as its low 8 bits, with no offset from 2000 applied here.
        return frame(1, 0x0b, year, month, day, hour, min, flag(enable));
    }

    public static byte[] buildTaiWan(int on) {
        return frame(1, 0x0c, on);
    }

    public static byte[] buildZhuanWan(int on) {
        return frame(1, 0x0d, on);
    }

    public static byte[] buildPoHeart(int on) {
        return frame(1, 0x0e, on);
    }

    public static byte[] buildNotDisturb(int on) {
        return frame(1, 0x0f, on);
    }

    public static byte[] buildWoHeart(boolean on) {
        return frame(1, 0x10, flag(on));
    }

    public static byte[] buildTimeFormat(int format) {
        return frame(1, 0x11, format);
    }

    public static byte[] buildUnit(int unit) {
        return frame(1, 0x12, unit);
    }

    // 开关、各阶段天数、开始日期(年-2000, 月, 日)
    public static byte[] buildPhysiologicalCycle(SettingsStore settings) {
        // If the stored start date does not split on '-' into exactly three parts, zeros go out
        // for all three date bytes. A part that is not a number throws NumberFormatException.
        String[] start = settings.getCycleStartTime().split("-");
        boolean dated = start.length == 3;
        return frame(1, 0x13, flag(settings.getCycleSwitch()), settings.getPeriodDays(),
                settings.getFirstSafeDays(), settings.getOvulationDays(), settings.getSecondSafeDays(),
                dated ? Integer.parseInt(start[0]) - 2000 : 0, dated ? Integer.parseInt(start[1]) : 0,
                dated ? Integer.parseInt(start[2]) : 0);
    }

    // 每天：天气类型、当前、最低、最高温度
    public static byte[] buildWeather(List<WeatherInfo> weatherInfos) {
        // Uses the same count-plus-four layout as buildAlarms. Each string is parsed as a decimal
        // int, so blank or non-numeric text throws NumberFormatException, and a temperature of -3
        // goes out as 0xFD.
        int[] data = new int[1 + weatherInfos.size() * 4];
        data[0] = weatherInfos.size();
        for (int i = 0; i < weatherInfos.size(); i++) {
            WeatherInfo info = weatherInfos.get(i);
            data[1 + i * 4] = Integer.parseInt(info.getWeatherType());
            data[2 + i * 4] = Integer.parseInt(info.getWeatherNowTemp());
            data[3 + i * 4] = Integer.parseInt(info.getWeatherLowTemp());
            data[4 + i * 4] = Integer.parseInt(info.getWeatherHeightTemp());
        }
        return frame(1, 0x14, data);
    }

    public static byte[] buildMeasureResult(int hr, int sbp, int dbp) {
        return frame(1, 0x15, hr, sbp, dbp);
    }

    // ---------- 数据 (组 3) 与控制 (组 4) ----------

    public static byte[] buildDataAck() {
        // Commands in groups 3 and 4 carry no data: each is a 13-byte frame with a length field of
        // 5 and a data length of 0.
        return frame(3, 0x04);
    }

    public static byte[] buildDeviceInfoRequest() {
        return frame(3, 0x08);
    }

    public static byte[] buildFindDevice() {
        return frame(4, 0x01);
    }

    public static byte[] buildRestoreFactory() {
        return frame(4, 0x02);
    }

    public static byte[] buildEnterDfu() {
        return frame(4, 0x03);
    }

    public static byte[] buildOpenMeasurement() {
        return frame(4, 0x04);
    }

    public static byte[] buildCloseMeasurement() {
        return frame(4, 0x05);
    }

    // ---------- 解析 ----------

    private static int dataLength(byte[] buf) {
        // Reverses the +5 added in frame: bytes 00 0C give 7 data bytes, which sit at offsets
        // 13..19.
        return (((buf[2] & 0xff) << 8) | (buf[3] & 0xff)) - 5;
    }

    private static int u8(byte[] buf, int i) {
        return buf[i] & 0xff;
    }

    private static int u16(byte[] buf, int i) {
        // Reads big-endian: bytes 0x12 0x34 give 4660.
        return (u8(buf, i) << 8) | u8(buf, i + 1);
    }

    /**
     * Always returns 24 values, each read from one byte or, with width 2, from two big-endian
     * bytes, so width 2 reads 48 bytes starting at from. A buffer that is too short throws
     * ArrayIndexOutOfBoundsException.
     */
    private static List<Integer> hourly(byte[] buf, int from, int width) {
        List<Integer> values = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            values.add(width == 2 ? u16(buf, from + h * 2) : u8(buf, from + h));
        }
        return values;
    }

    // 运动：日期(2) 总步数(4) 每小时步数(24×2)；距离和热量按用户身高体重计算
    public static MotionInfo parseMotion(byte[] buf, Context context) {
        // A new SettingsStore is opened on every call; height and weight fall back to 170 and 60
        // when they were never set.
        SettingsStore settings = new SettingsStore(context);
        // Bytes 15..18 combine big-endian, so 00 00 27 10 gives 10000 steps; the hourly step
        // counts then occupy bytes 19..66.
        int steps = (u16(buf, 15) << 16) | u16(buf, 17);
        float height = settings.getUserHeight();
        return new MotionInfo(BraceletDataUtils.getStringData(buf), steps,
                BraceletDataUtils.getCalorie_Speed12(height, steps),
                BraceletDataUtils.getCalorie_AverageSpeed1(settings.getUserWeight(), height, steps),
                hourly(buf, 19, 2));
    }

    // 睡眠：日期(2) 后接各段(类型, 时, 分)；类型 3 深睡，1、2 浅睡，其余清醒，时长算到下一段开始
    public static SleepInfo parseSleep(byte[] buf) {
        List<SleepData> segments = new ArrayList<>();
        // Segments start at byte 15 and take three bytes each, and a segment is kept only if its
        // last byte lies inside the data. With 11 data bytes (offsets 13..23), segments sit at 15,
        // 18 and 21.
        for (int i = 15; i + 2 < 13 + dataLength(buf); i += 3) {
            segments.add(new SleepData(String.valueOf(u8(buf, i)),
                    String.format(Locale.US, "%02d:%02d", u8(buf, i + 1), u8(buf, i + 2))));
        }
        int deep = 0, light = 0, awake = 0;
        // The loop stops one segment short, so the last segment adds no minutes. With zero or one
        // segment, all three totals stay 0.
        for (int i = 0; i < segments.size() - 1; i++) {
            int minutes = BraceletDataUtils.getTotalMinutes(segments.get(i).getStartTime(), segments.get(i + 1).getStartTime());
            String type = segments.get(i).getSleep_type();
            // Types are compared as decimal strings because each type byte was stored through
            // String.valueOf.
            if (type.equals("3")) {
                deep += minutes;
            } else if (type.equals("1") || type.equals("2")) {
                light += minutes;
            } else {
                awake += minutes;
            }
        }
        return new SleepInfo(BraceletDataUtils.getStringData(buf), deep, light, awake, segments);
    }

    // 心率记录：日期(2) 最近心率(1) 每小时心率(24)
    public static PoHeartInfo parsePoHeart(byte[] buf) {
        return new PoHeartInfo(BraceletDataUtils.getStringData(buf), u8(buf, 15), hourly(buf, 16, 1));
    }

    // 静息心率记录：日期(2) 每小时数值(24)
    public static WoHeartInfo parseWoHeart(byte[] buf) {
        return new WoHeartInfo(BraceletDataUtils.getStringData(buf), hourly(buf, 15, 1));
    }

    // 实时心率：心率(1)，血压按校准值推算
    public static HeartInfo parseHeart(byte[] buf, int calibrationHr, int calibrationSbp, int calibrationDbp) {
        // For pressure this passes fixed values of age 25, height 170 and weight 60, the same
        // fallbacks SettingsStore uses.
        int hr = u8(buf, 13);
        int[] pressure = estimatePressure(hr, calibrationHr, calibrationSbp, calibrationDbp, 25, 170, 60);
        return new HeartInfo(hr, pressure[0], pressure[1]);
    }

    // 离线运动，每条 16 字节：年-2000 月 日 时 分, 时长(2) 类型 界面类型 步数(2) 热量(2) 距离(2) 心率
    public static List<OffMotionModleInfo> parseOffMotion(byte[] buf) {
        List<OffMotionModleInfo> list = new ArrayList<>();
        // Records start right at byte 13, and only whole 16-byte records are read. With 35 data
        // bytes, two records (13..28 and 29..44) are returned and the last 3 bytes are ignored;
        // with empty data the list is empty.
        for (int i = 13; i + 16 <= 13 + dataLength(buf); i += 16) {
            String date = String.format(Locale.US, "%d-%02d-%02d %02d:%02d", 2000 + u8(buf, i),
                    u8(buf, i + 1), u8(buf, i + 2), u8(buf, i + 3), u8(buf, i + 4));
            list.add(new OffMotionModleInfo(date, u16(buf, i + 5), u8(buf, i + 7), u8(buf, i + 8),
                    u16(buf, i + 9), u16(buf, i + 11), u16(buf, i + 13), u8(buf, i + 15)));
        }
        return list;
    }

    // PPG 波形：只做显示用的滤波
    public static PpgInfo parsePpg(byte[] data, boolean wearType) {
        List<Double> values = new ArrayList<>();
        for (int raw : BraceletDataUtils.getIntArrayDataFromByte(data)) {
            values.add(BraceletDataUtils.hexStr2DataByScale12(raw, wearType));
        }
        return new PpgInfo(values);
    }

    /**
     * 心电：每个采样经滤波后进入 tracker 做节拍检测，心率取 PulseDetector.heartRate。血压由校准值
     * （未校准时由年龄和 BMI）推算。HRV 为平滑心率的节拍周期与平均间期之差(ms)；负荷随心率高出
     * 静息心率而升高，疲劳随 HRV 降低而升高，身体指数为二者的余量，均在 0..100。
     */
    public static EcgInfo parseEcg(byte[] data, PeakTracker tracker, Handler handler, boolean wearType,
                                   int calibrationHr, int calibrationSbp, int calibrationDbp,
                                   int height, int weight, int age) {
        List<Double> values = new ArrayList<>();
        for (int raw : BraceletDataUtils.getIntArrayDataFromByte(data)) {
            // Each sample goes through the filter together with the tracker and handler, in packet
            // order, and heartRate is read only after the whole packet has passed through.
            values.add(BraceletDataUtils.hexStr2DataByScale05(raw, tracker, handler, wearType));
        }
        // heartRate is a static field, so it holds whatever the most recent processing left there,
        // shared by every caller.
        int hr = PulseDetector.heartRate;
        int[] pressure = estimatePressure(hr, calibrationHr, calibrationSbp, calibrationDbp, age, height, weight);
        // When hr is 0, HRV is set to 0, which keeps 60000/hr from becoming infinite. At hr 75 the
        // first term is 800 ms.
        int hrv = hr > 0 ? (int) Math.abs(60000.0 / hr - tracker.avgInterval * 1000.0 / PulseDetector.beatInterval) : 0;
        // Example: hr 90 with no calibration gives 50 + 90 - 72 = 68.
        int load = Math.max(0, Math.min(100, 50 + hr - (calibrationHr > 0 ? calibrationHr : 72)));
        // Example: HRV 30 gives a fatigue of 70; any HRV above 100 gives 0.
        int fatigue = Math.max(0, Math.min(100, 100 - hrv));
        // The body index uses integer division: load 68 and fatigue 70 give 31. Because both
        // inputs lie in 0..100, the index also stays in 0..100.
        return new EcgInfo(values, hr, pressure[0], pressure[1], hrv, fatigue, load,
                (200 - load - fatigue) / 2, BraceletDataUtils.heartScore1(hr));
    }

    // {收缩压, 舒张压}；心率为 0 时为 0
    private static int[] estimatePressure(int hr, int calibrationHr, int calibrationSbp, int calibrationDbp,
                                          int age, int height, int weight) {
        if (hr <= 0) {
            return new int[]{0, 0};
        }
        // This path needs both SBP and HR above 0; DBP is not checked. Example: calibration 120/80
        // at 70 with hr 80 gives 125/83. With hr 65 it gives 118/79, because -5/2 and -5/3
        // truncate toward zero.
        if (calibrationSbp > 0 && calibrationHr > 0) {
            return new int[]{calibrationSbp + (hr - calibrationHr) / 2, calibrationDbp + (hr - calibrationHr) / 3};
        }
        // When height is 0 or less, BMI falls back to 22. Example: age 25, 170 cm, 60 kg and hr 80
        // give a BMI of about 20.76 and a result of 119/75 after the int casts.
        double bmi = height > 0 ? weight * 10000.0 / (height * height) : 22.0;
        return new int[]{(int) (110 + age / 4.0 + (bmi - 22) + (hr - 72) / 2.0),
                (int) (70 + age / 8.0 + (bmi - 22) / 2 + (hr - 72) / 3.0)};
    }
}
