package app.util

import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log. Every line goes to logcat under the tag "AppLog" (or the given tag); with
 * debugEnabled off only warnings and errors are written. With writeToFile on, each written line is
 * also appended to app.log in the app's files directory.
 *
 * The companion is the one writer, reached as AppLog.log(...), AppLog.logger, AppLog.INSTANCE or
 * AppLog.Companion; LogWriter and Logger are its types.
 */
class AppLog {

    open class LogWriter {
        fun log(msg: Any?) = write(Log.DEBUG, TAG, msg)
        fun log(tag: String, msg: Any?) = write(Log.DEBUG, tag, msg)
        fun logWithTag(tag: String, msg: Any?) = write(Log.DEBUG, tag, msg)
        fun d(msg: Any?) = write(Log.DEBUG, TAG, msg)
        fun logd(msg: Any?) = write(Log.DEBUG, TAG, msg)
        fun debug(msg: Any?) = write(Log.DEBUG, TAG, msg)
        fun write(msg: Any?) = write(Log.DEBUG, TAG, msg)
        fun v(msg: Any?) = write(Log.VERBOSE, TAG, msg)
        fun info(msg: Any?) = write(Log.INFO, TAG, msg)
        fun logi(msg: Any?) = write(Log.INFO, TAG, msg)
        fun warn(msg: Any?) = write(Log.WARN, TAG, msg)
        fun e(msg: Any?) = write(Log.ERROR, TAG, msg)
        fun error(msg: Any?) = write(Log.ERROR, TAG, msg)
        fun logFailure(msg: Any?) = write(Log.ERROR, TAG, msg)
        fun error(msg: Any?, t: Throwable?) = write(Log.ERROR, TAG, "$msg ${Log.getStackTraceString(t)}")
        fun logError(msg: Any?, t: Throwable?) = error(msg, t)
        fun logException(msg: Any?, t: Throwable?) = error(msg, t)

        private fun write(priority: Int, tag: String, msg: Any?) {
            if (priority < Log.WARN && !debugEnabled) return
            val text = msg.toString()
            Log.println(priority, tag, text)
            if (writeToFile) appendToFile(tag, text)
        }

        private fun appendToFile(tag: String, text: String) {
            try {
                val line = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()) + " $tag: $text\n"
                File(AppContext.getContext().filesDir, "app.log").appendText(line)
            } catch (e: Exception) {
                Log.w(TAG, "log file not written: $e")
            }
        }
    }

    open class Logger : LogWriter()

    companion object : Logger() {
        const val TAG = "AppLog"

        @JvmField
        val logger: Companion = this

        @JvmField
        val INSTANCE: Companion = this

        @JvmField
        var debugEnabled = true

        @JvmField
        var writeToFile = false
    }
}
