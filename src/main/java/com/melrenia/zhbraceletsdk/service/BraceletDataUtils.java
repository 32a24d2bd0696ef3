/*
 * Turns raw sensor samples into display values, unpacks fields from received byte frames, computes
 * calorie, sleep, comfort and temperature-difference scores, and keeps a small alarm list together
 * with its JSON form. The class has no fields, so each method depends only on its arguments and on
 * the helpers it calls. Signal samples run through filter chains in HeartSignalProcessor or
 * PulseDetector, and the pulse path also hands a PeakTracker and Handler to PulseDetector. Frame
 * helpers read fixed byte offsets (a header in 0-3, a counter in 8-9, packed dates in 4-7 or
 * 13-14), so callers must pass arrays long enough for those offsets. Alarm ids are handed out by
 * addAlarmData through findAvilableAlarmId, and the JSON reader sends each parsed alarm through
 * that same path.
 */
package com.melrenia.zhbraceletsdk.service;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BraceletDataUtils {
    /**
     * 字节数组转指定进制字符串
     *
     * @param src_b
     * @param radix 进制
     * @return
     */
    public static String toRadixString(byte[] src_b, int radix) {
        // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a byte 0xFF becomes 255
        // rather than -1; toString drops leading zeros, e.g. {0x05} in radix 2 gives "101".
        BigInteger bigInteger = new BigInteger(1, src_b);
        return bigInteger.toString(radix);
    }

    /**
     * 源数据经滤波后转显示的数据
     */
    public static double hexStr2DataByScale12(double raw, boolean ceHuiOrCeShi) {
        // Scales the raw count so that 1,638,000 maps to 3300.0 before filtering; the stages then
        // run in this order: applyIirFilter, computeMedianOffset, applyFirFilter.
        double vol = raw * 3300.0 / 1.638E06;
        double firFiltered = HeartSignalProcessor.applyFirFilter(
                HeartSignalProcessor.computeMedianOffset(HeartSignalProcessor.applyIirFilter(vol)));
        vol = firFiltered;
        // Rounding through float limits the result to single precision before it is returned.
        vol = (double) ((float) vol);
        if (ceHuiOrCeShi) {
            vol = -vol;
        }
        return vol;
    }

    /**
     * 源数据转显示的数据
     *
     * @param raw          源数据
     * @param buffer
     * @param handler
     * @param ceHuiOrCeShi
     * @return 显示数据
     */
    public static double hexStr2DataByScale05(
            int raw,
            PeakTracker buffer,
            Handler handler,
            boolean ceHuiOrCeShi
    ) {
        // Same scale as the Scale12 path but times 64, then notchFilter, medianDetrend and
        // firFilter in that order, rounded through float.
        double value = (float) PulseDetector.firFilter(
                PulseDetector.medianDetrend(PulseDetector.notchFilter(raw * 3300.0 / 1.638E06 * 64.0)));
        // trackBlockRange receives ten times the filtered value, while the buffer below receives
        // the value itself.
        PulseDetector.trackBlockRange(10 * value);
        buffer.addValue(value);
        // processWindow runs after addValue, so it sees the current sample already in the buffer;
        // the tracker and Handler always get the un-negated value, and only the returned value is
        // flipped by ceHuiOrCeShi.
        PulseDetector.processWindow(buffer, handler);
        if (ceHuiOrCeShi) {
            return -value;
        } else {
            return value;
        }
    }

    /**
     * 显示 == 卡路里公式1
     *
     * @param weight  体重
     * @param l_speed 平均速度
     * @return kcal
     */
    public static float getCalorie_AverageSpeed1(float weight, float l_speed, int duration) {
        // Example: weight 60, speed 5, duration 100 gives 5*1.036*60*0.41*100*0.00001 ≈ 0.127.
        float kcal = (float) (l_speed * 1.036 * weight * 0.41 * duration * 0.00001);
        return kcal;
    }

    public static float getCalorie_Speed1(float weight, int duration) {
        // The constants reduce to weight*32*duration*1e-7, e.g. weight 60 and duration 1000 give
        // 0.192.
        float kcal = (float) (weight * 32f * duration * 0.00001 * 10.0 * 0.001);
        return kcal;
    }

    public static float getCalorie_Speed12(float weight, int duration) {
        // Same as getCalorie_Speed1 with factor 41 instead of 32: weight 60 and duration 1000 give
        // 0.246.
        float kcal = (float) (weight * 41f * duration * 0.00001 * 10.0 * 0.001);
        return kcal;
    }

    public static float getCalorie_AverageSpeed12(float weight, float l_speed, int duration) {
        // Same as getCalorie_AverageSpeed1 with factor 0.32 instead of 0.41.
        float kcal = (float) (l_speed * 1.036 * weight * 0.32 * duration * 0.00001);
        return kcal;
    }

    /**
     * 显示 = 运动时长转化为分钟数
     *
     * @param time_begin
     * @param time_end
     * @return
     */
    public static int getTotalMinutes(String time_begin, String time_end) {
        String[] begin = time_begin.split(":");
        int begin_h = 0;
        int begin_m = 0;
        // Hours 20 to 24 stay as they are and any other hour gets 24 added, so early-morning times
        // sort after the evening: "22:30" to "06:15" becomes 22:30 to 30:15, i.e. 465 minutes.
        if (Integer.valueOf(begin[0]) >= 20 && Integer.valueOf(begin[0]) <= 24) {
            begin_h = Integer.valueOf(begin[0]);
        } else {
            begin_h = Integer.valueOf(begin[0]) + 4 * 6;
        }


        begin_m = Integer.valueOf(begin[1]);

        String[] end = time_end.split(":");
        int end_h = 0;
        int end_m = 0;
        if (Integer.valueOf(end[0]) >= 20 && Integer.valueOf(end[0]) <= 24) {
            end_h = Integer.valueOf(end[0]);
        } else {
            end_h = Integer.valueOf(end[0]) + 4 * 6;
        }
        end_m = Integer.valueOf(end[1]);
        // Both times in the 0-19 range shift by the same 24, so "10:00" to "12:00" still gives
        // 120; "19:00" to "20:00" becomes 43 to 20 and falls to the clamp below. Non-numeric parts
        // throw NumberFormatException, and a string without ':' throws
        // ArrayIndexOutOfBoundsException.
        int min = (end_h - begin_h) * 60 + (end_m - begin_m);
        if (min < 0) {
            min = 0;
        }
        return min;
    }

    /**
     * 求整数列表的平均值
     */
    public static int getAverage(List list) {
        int average = 0;
        if (list.size() > 0) {
            int sum = 0;
            for (int i = 0; i < list.size(); i++) {
                // Elements must be Integer or the cast throws ClassCastException; the int sum can
                // wrap on very large totals.
                sum += (Integer) list.get(i);
            }
            // Integer division truncates, e.g. {1, 2} averages to 1; an empty list returns 0.
            average = sum / list.size();
        }
        return average;
    }

    /**
     * 显示 = 睡眠分数1
     *
     * @param value    心跳数值
     * @param duration 时长
     * @return 分数
     */
    public static int heartScore(int value, int duration) {
        int score = 0;
        float t = 50;
        // Deviation from 50 in steps of 5, e.g. value 70 gives 4; a non-positive value counts as
        // no deviation.
        float heartScore = value <= 0 ? 0 : Math.abs((float) ((value - t) / 5.0f));
        if (heartScore > 10) {
            heartScore = 10;
        }
        if (heartScore < 0) {
            heartScore = 0;
        }
        // (200 - duration) / 10 is integer division before the float conversion, so duration 155
        // gives 4, not 4.5.
        float durationScore = (200 - duration) / 10;
        if (durationScore > 10) {
            // Any result above 10 jumps to 20 rather than being capped at 10, so duration 80 gives
            // 20.
            durationScore = 20;
        }
        if (durationScore < 0) {
            durationScore = 0;
        }
        // Example: value 70 and duration 150 give 100 - 6 - 5 = 89; the largest deductions, 15 and
        // 20, bring it down to 65.
        score = (int) (100 - 1.5 * heartScore - 1 * durationScore);
        if (score > 100) {
            score = 100;
        }
        if (score < 65) {
            score = 50;
        }
        return score;
    }

    /**
     * 显示 = 心跳分数1
     *
     * @return 分数
     */
    public static int heartScore1(int value) {
        int score = 0;
        float t = 50;
        // Deviation from 50 in steps of 2, capped at 30, so the score runs from 35 to 65: value 80
        // gives 35 + 15 = 50, value 120 gives 65.
        float heartScore = value <= 0 ? 0 : Math.abs((float) ((value - t) / 2.0f));

        if (heartScore > 30) {
            heartScore = 30;
        }
        if (heartScore < 0) {
            heartScore = 0;
        }
        score = (int) (35 + heartScore);
        if (score > 65) {
            score = 65;
        }
        if (score < 35) {
            score = 35;
        }
        return score;
    }

    /**
     * 显示 = 温差公式1
     *
     * @param temp_in  室内温度
     * @param temp_out 参数
     * @param accuracy 精度
     * @return 温差值/精度
     */
    public static int getTemdiff(int temp_in, int temp_out, int accuracy) {
        int tempdiff = 0;
        // A zero indoor reading short-circuits to 0 whatever temp_out and accuracy are.
        if (temp_in == 0) {
            tempdiff = 0;
        } else {
            double diff = 0.05852;
            // Each reading is mapped and truncated to int separately before subtracting: temp_in
            // 100 gives 8.3/0.05852 ≈ 141.8 → 141, temp_out 50 gives 6.71/0.05852 ≈ 114.7 → 114,
            // so the result is 27 plus accuracy.
            tempdiff = ((int) ((temp_in * 0.0318 + 5.12) / diff))
                    - ((int) ((temp_out * 0.0318 + 5.12) / diff))
                    + accuracy;
        }
        return tempdiff;
    }

    /**
     * 温差公式1的结果再按 0.4 / 0.62 换算
     */
    public static int getTemdiffScaled(int temp_in, int temp_out, int accuracy) {
        int tempdiff = 0;
        if (temp_in == 0) {
            tempdiff = 0;
        } else {
            double diff = 0.05852;
            // The truncated difference from getTemdiff is scaled by 0.4/0.62 and truncated again:
            // 27 becomes 10.8/0.62 ≈ 17.4 → 17.
            tempdiff = (int) ((((int) ((temp_in * 0.0318 + 5.12) / diff))
                    - ((int) ((temp_out * 0.0318 + 5.12) / diff))
                    + accuracy) * 0.4 / 0.62);
        }
        return tempdiff;
    }

    /**
     * 显示 = 行为分数
     *
     * @param humidity 湿度
     * @param temp_in  室内温度
     * @param value    行为值
     * @return 分数
     */
    public static int act_score(int humidity, int temp_in, int value) {
        int score = 0;
        float h = humidity;
        // Squares humidity as a fraction, so 50 becomes 0.25; humidity 0 makes the division below
        // give Infinity (capped to 10) or, with temp_in 0, NaN, which survives the caps and casts
        // to 0 before the floor of 35.
        float f_h = (float) (h / 100.0f * h / 100.0f);
        float temp = Math.abs((float) ((float) temp_in / f_h - 21.0f));
        if (temp > 10) {
            temp = 10;
        }
        if (temp < 0) {
            temp = 0;
        }

        float t = 50;
        float heartScore = value <= 0 ? 0 : Math.abs((float) ((value - t) / 5.0f));
        if (heartScore > 10) {
            heartScore = 10;
        }
        // Unlike the comfort scores, larger deviations raise this score. Example: humidity 50,
        // temp_in 6 (6/0.25 - 21 = 3) and value 70 (4) give 35 + 4.5 + 12 = 51; the caps make 80
        // the highest possible result.
        score = (int) (35 + 1.5 * temp + 3 * heartScore);
        if (score > 80) {
            score = 80;
        }
        if (score < 35) {
            score = 35;
        }
        return score;
    }

    /**
     * 显示 = 舒服度分数
     *
     * @param humidity   湿度
     * @param temp_in    室内温度
     * @param a_pressure 区域压力
     * @param value      检测值
     * @return
     */
    public static int comfort_score(int humidity, int temp_in, int a_pressure, int value) {
        int score = 0;
        float h = humidity;
        float f_h = (float) (h / 100.0f * h / 100.0f);
        float temp = Math.abs((float) ((float) temp_in / f_h - 21.0f));

        if (temp > 10) {
            temp = 10;
        }
        if (temp < 0) {
            temp = 0;
        }

        // Pressure at or above 15000 costs nothing; below it each 1500 short costs one point, up
        // to 10, so any value at or below 0 costs the full 10.
        float price = a_pressure >= 15000 ? 0 : (15000.0f - a_pressure) / 1500.0f;
        if (price > 10) {
            price = 10;
        }
        if (price < 0) {
            price = 0;
        }

        float t = 50;
        float heartScore = value <= 0 ? 0 : Math.abs((float) ((value - t) / 5.0f));
        if (heartScore > 10) {
            heartScore = 10;
        }
        if (heartScore < 0) {
            heartScore = 0;
        }

        // Example: humidity 50, temp_in 6, pressure 12000 and value 60 give 100 - 4.5 - 2 - 3 =
        // 90.5, truncated to 90; the largest deductions total 40, matching the floor of 60.
        score = (int) (100 - 1.5 * temp - 1 * price - 1.5 * heartScore);
        if (score > 100) {
            score = 100;
        }
        if (score < 60) {
            score = 60;
        }
        return score;
    }

    /**
     * 显示 = 舒服度分数
     *
     * @param humidity   湿度
     * @param temp_in    室内温度
     * @param a_pressure 区域压力
     * @param value      检测值
     * @return
     */
    public static int comfort_scoreV(int humidity, int temp_in, int a_pressure, int value) {
        int score = 0;
        float h = humidity;
        float f_h = (float) (h / 100.0f * h / 100.0f);
        float temp = Math.abs((float) ((float) temp_in / f_h - 21.0f));

        if (temp > 10) {
            temp = 10;
        }
        if (temp < 0) {
            temp = 0;
        }

        float t = 50;
        // Here pressure is scored like a heart value, by its distance from 50 in steps of 5, with
        // non-positive input counting as zero.
        float price = a_pressure <= 0 ? 0 : Math.abs((float) ((a_pressure - t) / 5.0f));
        if (price > 10) {
            price = 10;
        }
        if (price < 0) {
            price = 0;
        }

        // Same integer-division and jump-to-20 rule as the duration term in heartScore.
        float price1 = (200 - value) / 10;
        if (price1 > 10) {
            price1 = 20;
        }
        if (price1 < 0) {
            price1 = 0;
        }

        // Example: humidity 50, temp_in 6, pressure 60 and value 150 give 100 - 4.5 - 3 - 5 = 87;
        // the largest deductions total 50, matching the floor.
        score = (int) (100 - 1.5 * temp - 1.5 * price - 1.0 * price1);
        if (score > 100) {
            score = 100;
        }
        if (score < 50) {
            score = 50;
        }
        return score;
    }

    public static int daysBetweenDates(String strDateFrom, String strDateTo) {
        String dateFormat = "yyyy-MM-dd";
        // Parses in the default time zone; the rounding below absorbs days of 23 or 25 hours so a
        // whole-day difference stays exact.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date datef = null;
        Date datet = null;
        int s1 = 0;
        int s2 = 0;
        try {
            datef = sdf.parse(strDateFrom);
            datet = sdf.parse(strDateTo);
            s1 = (int) (datef.getTime() / 1000L);
            s2 = (int) (datet.getTime() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // s1 and s2 are epoch seconds used only for this printout; the result is computed from the
        // Date objects.
        System.err.println(s1);
        System.err.println(s2);

        // The result is from minus to, so it is positive when strDateFrom is later. Division
        // rounds to the nearest whole day.
        int days = (int) Math.round((datef.getTime() - datet.getTime()) / (3600 * 1000 * 24.0));

        return days;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getNextDay(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nextDay = "";
        try {
            Date date = df.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add rolls over month and year ends, so the last day of a month yields the
            // first of the next; an unparseable input returns "".
            calendar.add(Calendar.DATE, 1);
            nextDay = df.format(calendar.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return nextDay;
    }

    /**
     * 年月日时分秒
     *
     * @param params
     * @return
     */
    public static String getDateT(byte[] params) {
        // Bytes 4-7 hold 32 packed bits: year 6, month 4, day 5, hour 5, minute 6, second 6. Each
        // mask is applied before shifting, which discards the sign bits Java adds when promoting a
        // byte to int.
        int t_year = (params[4] & 0xfc) >> 2;

        int t_month = ((params[4] & 0x03) << 2) | ((params[5] & 0xc0) >> 6);

        int t_day = (params[5] & 0x3e) >> 1;

        int t_hour = ((params[5] & 0x01) << 4) | ((params[6] & 0xf0) >> 4);

        int t_minute = ((params[6] & 0x0f) << 2) | ((params[7] & 0xc0) >> 6);

        int t_second = params[7] & 0x3f;
        String year = "";
        String month = "";
        String day = "";
        String hour = "";
        String minute = "";
        String second = "";
        // The 6-bit year (0-63) is an offset from 2000, padded to two digits: 7 gives "2007", 15
        // gives "2015".
        if (t_year >= 10) {
            year = "20" + String.valueOf(t_year);
        } else {
            year = "200" + String.valueOf(t_year);
        }

        if (t_month < 10) {
            month = "0" + String.valueOf(t_month);
        } else {
            month = String.valueOf(t_month);
        }

        if (t_day < 10) {
            day = "0" + String.valueOf(t_day);
        } else {
            day = String.valueOf(t_day);
        }

        if (t_hour < 10) {
            hour = "0" + String.valueOf(t_hour);
        } else {
            hour = String.valueOf(t_hour);
        }

        if (t_minute < 10) {
            minute = "0" + String.valueOf(t_minute);
        } else {
            minute = String.valueOf(t_minute);
        }

        if (t_second < 10) {
            second = "0" + String.valueOf(t_second);
        } else {
            second = String.valueOf(t_second);
        }

        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }


    /**
     * year,month,day
     *
     * @param params
     * @return
     */
    public static String getStringData(byte[] params) {
        // Bytes 13-14 hold a 6-bit year from bits 6-1 of byte 13 (bit 7 is ignored), a 4-bit month
        // spanning both bytes and a 5-bit day in the low bits of byte 14.
        int t_year = (params[13] & 0x7e) >> 1;
        int t_month = ((params[13] & 0x1) << 3) | ((params[14] & 0xe0) >> 5);
        int t_day = params[14] & 0x1f;
        String strDay = "";
        strDay = t_day >= 10 ? strDay + t_day : strDay + "0" + t_day;
        return "20" + (t_year >= 10 ? t_year : ("0" + t_year)) + "-" + (t_month >= 10 ? t_month : ("0" + t_month)) + "-" + strDay;
    }

    /**
     * 以2个字节的长度接收
     * 9组数据一次起名为 wordData
     *
     * @param params
     * @return
     */
    public static int[] getIntArrayDataFromByte(byte[] params) {
        int[] result = new int[9];
        byte[] bytes = {};
        // Reads the first 18 bytes as nine big-endian signed 16-bit values; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 9 * 2; i += 2) {
            bytes = new byte[]{params[i], params[i + 1]};
            result[i / 2] = BraceletDataUtils.bytesToShort(bytes);
        }
        return result;
    }

    public static int[] getIntArrayDataFromByte_pillow(byte[] params) {
        int[] result = new int[9];
        byte[] bytes = {};
        for (int i = 0; i < 9 * 2; i += 2) {
            // Same decoding as getIntArrayDataFromByte.
            bytes = new byte[]{params[i], params[i + 1]};
            result[i / 2] = BraceletDataUtils.bytesToShort(bytes);
        }
        return result;
    }

    /**
     * 将 byte 转为 2进制位
     */
    public static int[] getBit2Arr(byte src) {
        int[] byteArr = new int[8];
        String L = toRadixString(new byte[]{src}, 2);
        // The binary string has no leading zeros, so digits are right-aligned and index 0 is the
        // most significant bit: 0x05 gives "101" and {0,0,0,0,0,1,0,1}.
        for (int i = L.length() - 1; i >= 0; i--) {
            byteArr[i + 8 - L.length()] = Integer
                    .valueOf(L.substring(i, i + 1));
        }
        return byteArr;
    }

    /**
     * 将 byte 转为 二进制位
     */
    public static boolean[] getByte2BitArr(byte src) {
        boolean[] byteArr = new boolean[8];
        String L = toRadixString(new byte[]{src}, 2);
        // Same right-alignment as getBit2Arr, storing true for each 1 digit.
        for (int i = L.length() - 1; i >= 0; i--) {
            if (Integer.valueOf(L.substring(i, i + 1)) == 1) {
                byteArr[i + 8 - L.length()] = true;
            } else {
                byteArr[i + 8 - L.length()] = false;
            }
        }
        return byteArr;
    }

    /**
     * 将 8bit 的二进制数组转为byte
     */
    public static int getBitTo10(boolean[] arr) {
        int sum = 0;
        // Inverse of getByte2BitArr: arr[0] weighs 128 and arr[7] weighs 1, so {F,F,F,F,F,T,F,T}
        // gives 5; only the first eight entries are read and a shorter array throws.
        for (int i = 7; i >= 0; i--) {
            if (arr[i]) {
                sum += (int) Math.pow(2, 7 - i);
            }

        }
        return sum;
    }

    public static double[] cutValues(double startValue, double maxValue) {
        int cutNum = 5;
        double[] doubles = new double[cutNum];
        double cuntValue = (maxValue - startValue) / cutNum;
        // The start value itself is not included: 0 to 100 gives 20, 40, 60, 80, 100.
        doubles[0] = startValue + cuntValue;
        doubles[1] = doubles[0] + cuntValue;
        doubles[2] = doubles[1] + cuntValue;
        doubles[3] = doubles[2] + cuntValue;
        // The last boundary is set to maxValue directly instead of a fifth addition, so rounding
        // in the steps cannot leave it short.
        doubles[4] = maxValue;
        return doubles;
    }

    /**
     * ArrayList<AlarmInfo> 转 json
     */
    public static String getJsonFromAlarmDataList(ArrayList<AlarmInfo> alarmData) {
        String result = "";
        // An empty list returns "" rather than a JSON document, and getAlarmDataListFromJson turns
        // "" back into an empty list through its caught JSONException.
        if (alarmData.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < alarmData.size(); i++) {
                AlarmInfo thisData = alarmData.get(i);
                Map<String, Object> jsonObjectMap = new HashMap<String, Object>();
                jsonObjectMap.put("id", thisData.getAlarmId());
                jsonObjectMap.put("data", thisData.getAlarmtData());
                jsonObjectMap.put("hour", thisData.getAlarmtHour());
                jsonObjectMap.put("min", thisData.getAlarmtMin());
                JSONObject jsonObject = new JSONObject(jsonObjectMap);
                jsonArray.put(jsonObject);
            }
            Map<String, Object> jsonArrayMap = new HashMap<>();
            jsonArrayMap.put("alarm_data", jsonArray);
            JSONObject object = new JSONObject(jsonArrayMap);
            result = object.toString();
        }
        return result;
    }

    /**
     * json 转成 ArrayList<AlarmInfo>
     */
    public static ArrayList<AlarmInfo> getAlarmDataListFromJson(String json) {
        ArrayList<AlarmInfo> alarmData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("alarm_data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject thisObject = jsonArray.getJSONObject(i);
                // The constructor takes id, hour, min, data in that order, unlike the key order
                // written by getJsonFromAlarmDataList.
                AlarmInfo alarmInfo = new AlarmInfo(thisObject.getInt("id"),
                        thisObject.getInt("hour"),
                        thisObject.getInt("min"),
                        thisObject.getInt("data"));
                // Passing each alarm through addAlarmData replaces the stored id with a freshly
                // assigned one and drops entries beyond the five ids it can hand out; a
                // JSONException midway returns the alarms read so far.
                alarmData = addAlarmData(alarmData, alarmInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return alarmData;
    }

    /**
     * 将 byte 转为 无符号的十进制数
     */
    public static int byteToFF(int bit) {
        int result = 0;
        //获取bit的无符号 位数组
        String L = (new BigInteger(1, new byte[]{(byte) bit})).toString(2);
        // Left-pads the binary string to eight digits. The input is first narrowed to its low
        // byte, so the result equals bit & 0xff: -1 gives 255 and 300 gives 44.
        L = "00000000".substring(L.length()) + L;
        for (int i = 0; i < L.length(); i++) {
            String thisValue = L.substring(i, i + 1);
            if (Integer.valueOf(thisValue) == 1) {
                if (i == 0) {
                    result = result + (int) Math.pow(2, 7);
                } else {
                    result = result + (int) Math.pow(2, 7 - i);
                }
            }
        }
        return result;
    }

    /**
     * 将 two bytes to int
     */
    public static int bytesToShort(byte[] bytes) {
        // The first byte keeps its sign while the second is masked, giving a signed value from
        // -32768 to 32767: {0x01, 0x2C} gives 300 and {0xFF, 0xFE} gives -2.
        return (bytes[0] << 8) | (bytes[1] & 0xff);
    }

    /**
     * 检查同步头
     *
     * @param params
     * @return
     */
    public static boolean getHerderIsRight(byte[] params) {
        // Masking with 0xff is needed because a byte holding 0xAA reads as -86 in Java; arrays
        // shorter than four bytes throw.
        return (params[0] & 0xff) == 0xaa && (params[1] & 0xff) == 0xaa
                && (params[2] & 0xff) == 0xaa && (params[3] & 0xff) == 0xaa;
    }

    /**
     * 读取第8、9字节组成的无符号数并减一
     *
     * @param params
     * @return
     */
    public static int getNumInSyn(byte[] params) {
        int result = 0;
        // Bytes 8-9 form an unsigned big-endian count, so after the decrement the result ranges
        // from -1 (both bytes zero) to 65534.
        result = ((params[8] & 0xff) << 8) | ((params[9] & 0xff));
        result = result - 1;
        return result;
    }

    /**
     * 去除字符串长度
     */
    public static String removeExtra(String src) {
        // The 14 is a fixed overhead counted against the limit, leaving 86 bytes for the text
        // itself.
        int remainderLen = 14;
        char[] frontChar = src.toCharArray();

        int lenPre = remainderLen;
        String endStr = "";
        for (int i = 0; i < frontChar.length; i++) {
            String everyWord = String.valueOf(frontChar[i]);
            // Counts each char's encoded length in the platform default charset (UTF-8 on
            // Android), so ASCII costs 1 and a CJK character 3: at most 86 ASCII or 28 CJK
            // characters are kept.
            lenPre = lenPre + everyWord.getBytes().length;
            if (lenPre > 100) {
                // Stops at the first character that would overflow, so later shorter characters
                // are not added even if they would fit.
                break;
            }
            endStr = endStr + String.valueOf(frontChar[i]);
        }
        return endStr;
    }

    /**
     * 去除字符串长度（字节上限 250）
     */
    public static String removeExtraLong(String src) {
        // Same truncation as removeExtra with a 250-byte limit, leaving 236 bytes: up to 78 CJK
        // characters.
        int remainderLen = 14;
        char[] frontChar = src.toCharArray();

        int lenPre = remainderLen;
        String endStr = "";
        for (int i = 0; i < frontChar.length; i++) {
            String everyWord = String.valueOf(frontChar[i]);
            lenPre = lenPre + everyWord.getBytes().length;
            if (lenPre > 250) {
                break;
            }
            endStr = endStr + String.valueOf(frontChar[i]);
        }
        return endStr;
    }

    /**
     * 删除 ArrayList<AlarmInfo>
     */
    public static ArrayList<AlarmInfo> deleteAlarmData(ArrayList<AlarmInfo> alarmData, int postion) {
        // Removes by index in place and returns the same list; other alarms keep their ids, and
        // the freed id can be reused by the next addAlarmData. An index out of range throws
        // IndexOutOfBoundsException.
        alarmData.remove(postion);
        return alarmData;
    }

    /**
     * 添加新的 AlarmInfo, ArrayList<AlarmInfo> alarmData
     *
     * @param alarmData
     * @param alarmInfo
     * @return
     */
    public static ArrayList<AlarmInfo> addAlarmData(ArrayList<AlarmInfo> alarmData, AlarmInfo alarmInfo) {
        int newAlarmId = alarmInfo.getAlarmId();
        // Tries ids 0 to 4 in order and takes the first free one; into an empty list the first
        // alarm gets 1, the next 0, then 2, 3 and 4. Once all five are taken the alarm is silently
        // not added.
        for (int i = 0; i < 5; i++) {
            int resultId = findAvilableAlarmId(alarmData, i);
            if (resultId != -1) {
                alarmInfo.setAlarmId(resultId);
                alarmData.add(alarmInfo);
                break;
            }
        }
        return alarmData;
    }

    /**
     * 更新原数据, ArrayList<AlarmInfo> alarmData
     *
     * @param alarmData
     * @param alarmInfo
     * @param position
     * @return
     */
    public static ArrayList<AlarmInfo> updateAlarmData(ArrayList<AlarmInfo> alarmData, AlarmInfo alarmInfo, int position) {
        // Copies the id of the alarm being replaced, so an update never changes ids; note that
        // this mutates the passed-in alarmInfo.
        alarmInfo.setAlarmId(alarmData.get(position).getAlarmId());
        alarmData.set(position, alarmInfo);
        return alarmData;
    }

    /**
     * 判断出可用的 id
     *
     * @param alarmData
     * @param targetId
     * @return
     */
    public static int findAvilableAlarmId(List<AlarmInfo> alarmData, int targetId) {
        // An empty list returns 1 regardless of targetId, which is why the first added alarm gets
        // id 1 rather than 0.
        int result = 1;
        if (alarmData.size() != 0) {
            int tmpTargetId = -1;
            for (int i = 0; i < alarmData.size(); i++) {
                tmpTargetId = targetId;
                // Returns targetId when no alarm uses it, otherwise -1.
                if (alarmData.get(i).getAlarmId() == targetId) {
                    tmpTargetId = -1;
                    break;
                }
            }
            result = tmpTargetId;
        }
        return result;
    }

}
