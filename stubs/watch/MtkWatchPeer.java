package watch;

import android.os.Handler;
import android.os.Looper;

import com.mediatek.wearable.Controller;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.watch.Watch;

/**
 * Stand-in for a KCT MTK (2502/2503) watch itself (the device is not rebuilt): the peer behind the
 * MediaTek wearable stand-in, whose Controller.send hands it every text packet the app sends.
 * Each question is answered the way the watch does, "KCT_PEDOMETER kct_pedometer 0 <length>
 * <body>" through the sending controller's onReceive on the main looper: "SET,n,..." is
 * confirmed "RET,SET,n,1"; "GET,n" comes back as "GET,n,..." with the records of stub.watch.Watch:
 * 0 the device ("setting name", "setting protocol" (default 2.0), the counts of step, sleep, heart
 * and alarm records, "setting battery"), 10 day step totals, 11 hourly steps, 13 sleep, 14 heart
 * rates, 17 the indexes of its workouts ("sport" records, from 1) and 18,i workout i in one packet;
 * other questions come back without data. The app's acknowledgements get no answer. A key
 * its user presses sends its packet (press).
 */
public final class MtkWatchPeer {
    private MtkWatchPeer() {
    }

    /** The controller of the link the app last spoke over, to which the watch's keys send (press). */
    private static Controller linked;

    public static void answer(Controller controller, String protocol, byte[] data) {
        linked = controller;
        String[] fields = new String(data, StandardCharsets.UTF_8).split(",");
        if (!protocol.startsWith("KCT_PEDOMETER") || fields.length < 2) {
            return;
        }
        String body = fields[0].equals("SET") ? "RET,SET," + fields[1] + ",1"
                : fields[0].equals("GET") ? "GET," + fields[1] + (fields[1].equals("18") ? workout(fields) : records(fields[1])) : null;
        if (body != null) {
            send(controller, body);
        }
    }

    /** The watch's user presses a key, and the watch sends this text packet (e.g. "SET,40,1": find the phone). */
    public static void press(String body) {
        send(linked, body);
    }

    private static void send(Controller controller, String body) {
        byte[] frame = ("KCT_PEDOMETER kct_pedometer 0 " + body.length() + " " + body).getBytes(StandardCharsets.UTF_8);
        new Handler(Looper.getMainLooper()).post(() -> controller.onReceive(frame));
    }

    private static String records(String command) {
        switch (command) {
            case "0":
                return "," + setting("name", "MTK") + "," + setting("protocol", "2.0") + ",," + Watch.records("step").size()
                        + "," + Watch.records("sleep").size() + "," + Watch.records("heart").size() + ",,,,,,,"
                        + Watch.records("alarm").size() + ",," + setting("battery", "100");
            case "10":
                Map<String, Integer> days = new LinkedHashMap<>();
                for (String[] step : Watch.records("step")) {
                    days.merge(format("yyyy-MM-dd", step[0]), Integer.parseInt(step[1]), Integer::sum);
                }
                List<String> totals = new ArrayList<>();
                days.forEach((day, steps) -> totals.add(day + "|" + steps + "|0|0|0"));
                return list(totals);
            case "11":
                return packs("step", "yyyy-MM-dd|HH:mm", "|0|0");
            case "13":
                return packs("sleep", "yyyy-MM-dd|HH:mm", "");
            case "14":
                return list(lines("heart", "yyyy-MM-dd HH:mm:ss", ""));
            case "17":
                List<String> indexes = new ArrayList<>();
                for (int i = 1; i <= Watch.records("sport").size(); i++) {
                    indexes.add(String.valueOf(i));
                }
                return list(indexes);
            default:
                return "";
        }
    }

    /**
     * Workout i of "GET,18,i" as one packet: sum 1, packet 1, the index, type, start
     * (yyyy|MM|dd|HH|mm|ss), seconds, metres, kcal, steps; its pace, heart rates and track are 0.
     */
    private static String workout(String[] fields) {
        List<String[]> sports = Watch.records("sport");
        int index = fields.length > 2 ? Integer.parseInt(fields[2].trim()) : 0;
        if (index < 1 || index > sports.size()) {
            return "";
        }
        String[] sport = sports.get(index - 1);
        return ",1,1," + index + "," + sport[1] + "," + format("yyyy|MM|dd|HH|mm|ss", sport[0]) + "," + sport[2] + "," + sport[4]
                + "," + sport[5] + ",0,0,0," + sport[3] + ",0,0,0,0,0,0,0,0,0,0,0,0";
    }

    /** All records in one pack: "1,1," then the records. */
    private static String packs(String kind, String pattern, String rest) {
        List<String> lines = lines(kind, pattern, rest);
        return lines.isEmpty() ? "" : ",1,1" + list(lines);
    }

    private static List<String> lines(String kind, String pattern, String rest) {
        List<String> lines = new ArrayList<>();
        for (String[] record : Watch.records(kind)) {
            lines.add(format(pattern, record[0]) + "|" + record[1] + rest);
        }
        return lines;
    }

    private static String list(List<String> lines) {
        return lines.isEmpty() ? "" : "," + String.join(",", lines);
    }

    private static String format(String pattern, String time) {
        return new SimpleDateFormat(pattern, Locale.US).format(Watch.time(time));
    }

    private static String setting(String name, String absent) {
        String[] values = Watch.setting(name);
        return values != null ? values[0] : absent;
    }
}
