/*
 * Thin wrappers over android.util.Log that write under one fixed tag, pad messages with a tab and
 * spaces, and do nothing while enabled is false.
 */
package app.util2;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

    /**
     * Checked on every call, so setting it false silences all levels at once.
     */
    public static boolean enabled = true;
    private static final String TAG = "SlogLib_Tag";

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
            Locale.US);
    private static Date date = new Date();



    /**
     * Calls msg.toString(), so a null message throws while logging is enabled. The two-argument
     * debug concatenates instead and prints "null".
     */
    public static void debug( Object msg) {
        if (enabled)
            Log.d(TAG, "\t   " + msg.toString() + "\n");
    }

    public static void error(Object msg) {
        if (enabled)
            Log.e(TAG, "Error Message \n:   " + msg.toString());
    }

    public static void debug(Object msg, Throwable t) {
        if (enabled)
            Log.d(TAG, "\t   " + msg + "\n", t);
    }

    public static void info(Object msg) {
        if (enabled)
            Log.i(TAG, "\t   " + msg.toString() + "\n");
    }

    public static void warn(Object msg) {
        if (enabled)
            Log.w(TAG, "\t   " + msg.toString() + "\n");
    }

}
