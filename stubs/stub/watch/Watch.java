/*
 * Stand-in support shared by the watch-vendor SDK stand-ins in stubs/ (htsmart wristband2, crrepa,
 * MediaTek wearable, Realtek DFU): the one connected watch they act as.
 *
 * Its stored records come from the text file named by the system property "stub.watch.data", one
 * record a line: a kind, then its values, separated by blanks; "#" starts a comment. Times are
 * written yyyy-MM-ddTHH:mm. For example:
 *   step 2024-05-01T08:00 1200          steps in that hour
 *   sleep 2024-05-01T23:10 1            sleep mode from that minute on
 *   heart 2024-05-01T08:00 72           pressure <time> <systolic> <diastolic>
 *   oxygen <time> <percent>             temperature <time> <celsius>
 *   sport <time> <type> <seconds> <steps> <metres> <kcal>
 *   alarm 07:30 1111100 on              repeat Monday to Sunday
 *   message 3                           a command the watch sends once connected
 *   setting battery 80                  and the other settings each stand-in reads
 * Without the property the watch has no records and no settings. The file is read once for each
 * name the property gives.
 *
 * What the app sends to the watch is kept in SENT, one line each, and is also appended to the file
 * named by the system property "stub.watch.log" when it is set.
 */
package stub.watch;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Watch {
    /** What the app has sent to the watch, in order. */
    public static final List<String> SENT = new CopyOnWriteArrayList<>();

    private static String loadedPath;
    private static List<String[]> lines = Collections.emptyList();

    private Watch() {
    }

    /** The value lists of every record of this kind, in file order. */
    public static synchronized List<String[]> records(String kind) {
        String path = System.getProperty("stub.watch.data");
        if (path == null) {
            lines = Collections.emptyList();
        } else if (!path.equals(loadedPath)) {
            lines = read(path);
        }
        loadedPath = path;
        List<String[]> found = new ArrayList<>();
        for (String[] line : lines) {
            if (line[0].equals(kind)) {
                found.add(Arrays.copyOfRange(line, 1, line.length));
            }
        }
        return found;
    }

    /** The values of the first "setting name ..." line, or null when the watch has none. */
    public static String[] setting(String name) {
        for (String[] values : records("setting")) {
            if (values.length > 1 && values[0].equals(name)) {
                return Arrays.copyOfRange(values, 1, values.length);
            }
        }
        return null;
    }

    public static int settingInt(String name, int index, int absent) {
        String[] values = setting(name);
        return values != null && values.length > index ? Integer.parseInt(values[index]) : absent;
    }

    public static Date time(String value) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.US).parse(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException("stub.watch.data: bad time " + value, e);
        }
    }

    /** "on" and "1" are true. */
    public static boolean on(String value) {
        return value.equals("on") || value.equals("1");
    }

    /** Records one thing the app sent: the words are joined with blanks. */
    public static void sent(Object... words) {
        StringBuilder sb = new StringBuilder();
        for (Object word : words) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word);
        }
        String line = sb.toString();
        SENT.add(line);
        String path = System.getProperty("stub.watch.log");
        if (path != null) {
            try (Writer out = new FileWriter(path, true)) {
                out.write(line + "\n");
            } catch (IOException e) {
                throw new IllegalStateException("stub.watch.log: " + path, e);
            }
        }
    }

    private static List<String[]> read(String path) {
        List<String[]> read = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int comment = line.indexOf('#');
                String text = (comment < 0 ? line : line.substring(0, comment)).trim();
                if (!text.isEmpty()) {
                    read.add(text.split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub.watch.data: " + path, e);
        }
        return read;
    }
}
