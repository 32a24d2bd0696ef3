/*
 * Converts between Date values, Calendar fields and display strings, and does calendar arithmetic
 * such as shifting by a day or month and finding month lengths. Every method sits on the companion
 * object DateHelper, so callers need no instance, and Java callers can also go through the helper
 * field. Most methods build a fresh Calendar in the default time zone, change or read one field,
 * and return the result. Parsing and formatting build a new SimpleDateFormat per call; only
 * currentDate and formatDateTime use the shared formatter fields declared at the end.
 */
package app.util

import android.annotation.SuppressLint
import app.util2.Logger
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Lint warns when SimpleDateFormat is built without an explicit Locale; the warning is suppressed
 * here, so every pattern in this class formats with the default locale.
 */
@SuppressLint("SimpleDateFormat")
class DateUtils {
    companion object DateHelper {
        @JvmField
        val helper: DateHelper = this

        /**
         * Computed on every read from a new Date, so it gives the day at the moment of access in
         * yyyy-MM-dd form.
         */
        val currentDate: String
            get() = dateFormat.format(Date())

        /**
         * Uses the shared yyyy-MM-dd HH:mm:ss formatter and passes the date straight to it.
         */
        fun formatDateTime(date: Date?): String = dateTimeFormat.format(date)
        /**
         * Goes through a Calendar and then formatDate with dd-MM-yyyy, so the day comes first, for
         * example 05-03-YYYY for day 5 of month 3.
         */
        fun formatDateDashed(date: Date?): String? {
            val c = Calendar.getInstance()
            c.setTime(date)
            return formatDate(c.getTime(), "dd-MM-yyyy")
        }
        /**
         * Integer division drops the milliseconds, so 1999 ms after the epoch gives 1.
         */
        fun currentTimeSeconds() = System.currentTimeMillis() / 1000

        /** The start, 00:00, of the day of date. */
        fun normalizeDate(date: Date): Date {
            val c = Calendar.getInstance()
            c.setTime(date)
            // HOUR_OF_DAY is the 24-hour field; setting HOUR instead would leave afternoon times
            // at noon rather than midnight.
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)
            c.set(Calendar.MILLISECOND, 0)
            return c.getTime()
        }

        /**
         * Returns null for a null or empty string and for any failure. A null or empty format
         * falls back to yyyy-MM-dd HH:mm:ss, the same default formatDate uses, so its output
         * parses back here. The catch takes every Exception, so an invalid pattern passed to the
         * SimpleDateFormat constructor is also logged and turned into null.
         */
        fun parseDate(str: String?, format: String?): Date? {
            var date: Date? = null
            try {
                if (str == null || str.isEmpty()) {
                    return null
                }
                val fmt = if (format == null || format.isEmpty()) {
                    "yyyy-MM-dd HH:mm:ss"
                } else {
                    format
                }
                date = SimpleDateFormat(fmt).parse(str)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Logger.debug("str2Date  ", e)
            }
            return date
        }

        /**
         * The formatter is built outside the try and only ParseException is caught, so an
         * exception from building it reaches the caller; an unparsable string gives null.
         */
        fun parseDateWithPattern(strDate: String, pattern: String?): Date? {
            val df = SimpleDateFormat(pattern)
            var date: Date? = null
            try {
                date = df.parse(strDate)
            } catch (e: ParseException) {
                e.printStackTrace()
                Logger.info("strToDate 转换失败  $e  strDate $strDate")
            }
            return date
        }

        /**
         * Splits on "-" and zero-pads month and day to two digits, leaving the year unchanged:
         * "Y-3-7" becomes "Y-03-07". Parts after the third are dropped, and fewer than three parts
         * throws an index exception. It can pad the unpadded strings previousDate builds.
         */
        fun normalizeDate(dateStr: String): String {
            val arr = dateStr.split("-").toTypedArray()
            var year = arr[0]
            var month = arr[1]
            var day = arr[2]
            if (month.length == 1) month = "0$month"
            if (day.length == 1) day = "0$day"
            return year + "-" + month + "-" + day
        }

        /**
         * A null date gives an empty string rather than an exception.
         */
        fun formatDate(date: Date?, format: String?): String {
            if (date == null) {
                return ""
            }
            return SimpleDateFormat(
                if (format == null || format.isEmpty()) {
                    "yyyy-MM-dd HH:mm:ss"
                } else {
                    format
                }
            ).format(date)
        }

        /**
         * A null date gives the placeholder "--:--"; otherwise the time is shown on the 24-hour
         * clock.
         */
        fun formatHourMinute(date: Date?): String {
            if (date == null) {
                return "--:--"
            }
            return SimpleDateFormat("HH:mm").format(date)
        }

        /**
         * Turns a count of seconds into mm:ss below one hour and hh:mm:ss from 3600 up, with each
         * part zero-padded to two digits by the nested branches; hours are not capped, so 360000
         * gives "100:00:00".
         */
        fun formatDuration(duration: Int): String {
            var ss = 0
            var mm = 0
            var hh = 0

            // Below 10 seconds an extra zero is needed: 7 gives "00:07", while 42 in the next
            // branch gives "00:42".
            if (duration < 10) {
                return "00:0$duration"
            } else if (duration < 60) {
                return "00:$duration"
            } else if (duration < 3600) {
                mm = duration / 60
                ss = duration - mm * 60
                // Each branch builds the minutes plus the separator, with the zero for one-digit
                // seconds, and ss is appended last: 75 gives mm=1, ss=15 and then "01:15".
                return (if (mm < 10) {
                    if (ss < 10) {
                        "0" + mm + ":0"
                    } else {
                        "0" + mm + ":"
                    }
                } else {
                    if (ss < 10) {
                        "" + mm + ":0"
                    } else {
                        "" + mm + ":"
                    }
                }) + ss
            } else {
                // Trace for 3725: hh=1, mm=(3725-3600)/60=2, ss=3725-3600-120=5, giving
                // "01:02:05".
                hh = duration / 3600
                mm = (duration - hh * 3600) / 60
                ss = duration - hh * 3600 - mm * 60
                return (if (hh < 10) {
                    if (mm < 10) {
                        if (ss < 10) {
                            "0" + hh + ":0" + mm + ":0"
                        } else {
                            "0" + hh + ":0" + mm + ":"
                        }
                    } else {
                        if (ss < 10) {
                            "0" + hh + ":" + mm + ":0"
                        } else {
                            "0" + hh + ":" + mm + ":"
                        }
                    }
                } else {
                    if (mm < 10) {
                        if (ss < 10) {
                            hh.toString() + ":0" + mm + ":0"
                        } else {
                            hh.toString() + ":0" + mm + ":"
                        }
                    } else {
                        if (ss < 10) {
                            hh.toString() + ":" + mm + ":0"
                        } else {
                            hh.toString() + ":" + mm + ":"
                        }
                    }
                }) + ss
            }
        }

        /**
         * Calendar.add carries across month and year boundaries, so the first day of a month gives
         * the last day of the month before; the time of day is kept.
         */
        fun previousDay(date: Date): Date {
            val c = Calendar.getInstance()
            c.setTime(date)
            c.add(Calendar.DAY_OF_MONTH, -1)
            return c.getTime()
        }

        /**
         * Calendar.add clamps the day when the earlier month is shorter, so day 31 of a month goes
         * back to day 30 of a 30-day month.
         */
        fun previousMonth(date: Date?): Date? {
            val c = Calendar.getInstance()
            c.setTime(date)
            c.add(Calendar.MONTH, -1)
            return c.getTime()
        }

        fun getDayOfMonth(date: Date?): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            return c.get(Calendar.DAY_OF_MONTH)
        }

        fun getHourOfDay(date: Date?): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            return c.get(Calendar.HOUR_OF_DAY)
        }

        fun getMinute(date: Date?): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            return c.get(Calendar.MINUTE)
        }

        fun getMonth(date: Date?): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
            return c.get(Calendar.MONTH) + 1
        }

        /**
         * Takes a 1-based month. Day 1 is set before rolling so an out-of-range day from the
         * current date, such as 31 in a 30-day month, cannot push the Calendar into the next
         * month. roll then wraps day 1 back to the last day without changing the month, so month 2
         * of a leap year gives 29.
         */
        fun daysInMonth(year: Int, month: Int): Int {
            val c = Calendar.getInstance()
            c.set(Calendar.YEAR, year)
            c.set(Calendar.MONTH, month - 1)
            c.set(Calendar.DAY_OF_MONTH, 1)
            c.roll(Calendar.DAY_OF_MONTH, -1)
            return c.get(Calendar.DAY_OF_MONTH)
        }

        /**
         * Same day-1-then-roll method as daysInMonth, applied to the month that date falls in.
         */
        fun daysInMonthOf(date: Date): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            c.set(Calendar.DAY_OF_MONTH, 1)
            c.roll(Calendar.DAY_OF_MONTH, -1)
            return c.get(Calendar.DAY_OF_MONTH)
        }

        fun firstDayOfMonth(date: Date): Date {
            val c = Calendar.getInstance()
            c.setTime(date)
            // Only the day changes, so the time of day of the input is kept.
            c.set(Calendar.DAY_OF_MONTH, 1)
            return c.getTime()
        }

        fun nextDay(date: Date?): Date {
            val c = Calendar.getInstance()
            c.setTime(date)
            c.add(Calendar.DAY_OF_MONTH, 1)
            return c.getTime()
        }

        fun nextMonth(date: Date): Date {
            val c = Calendar.getInstance()
            c.setTime(date)
            c.add(Calendar.MONTH, 1)
            return c.getTime()
        }

        /**
         * Steps back one calendar day and returns year-month-day without zero padding. (Y,5,10)
         * gives "Y-5-9"; (Y,3,1) takes the day from daysInMonth(Y,2), 28 or 29; (Y,1,1) gives
         * "(Y-1)-12-31". The parameters are copied into vars because Kotlin parameters cannot be
         * reassigned.
         */
        fun previousDate(year: Int, month: Int, day: Int): String {
            var year = year
            var month = month
            var day = day
            if (day != 1) {
                day -= 1
            } else {
                if (month != 1) {
                    month -= 1
                    day = daysInMonth(year, month)
                } else {
                    year -= 1
                    month = 12
                    day = 31
                }
            }
            return year.toString() + "-" + month + "-" + day
        }

        fun getSecond(date: Date?): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            return c.get(Calendar.SECOND)
        }

        /**
         * Always shows hours, unlike formatDuration, which drops them below one hour: 75 gives
         * "00:01:15" and 3725 gives "01:02:05". Hours are padded only below 10 and never capped.
         */
        fun formatSeconds(allSeconds: Int): String {
            var allSeconds = allSeconds
            var hour = 0
            var minute = 0
            var second = 0

            hour = (allSeconds / 3600).toInt()
            allSeconds = allSeconds - hour * 3600
            minute = allSeconds / 60
            allSeconds = allSeconds - minute * 60
            second = allSeconds

            val sb = StringBuilder()
            if (hour < 10) {
                sb.append("0")
            }
            sb.append(hour).append(":")
            if (minute < 10) {
                sb.append("0")
            }
            sb.append(minute).append(":")
            if (second < 10) {
                sb.append("0")
            }
            sb.append(second)

            return sb.toString()
        }

        fun getDayOfWeek(date: Date): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            // Returns Calendar constants, 1 for Sunday through 7 for Saturday.
            return c.get(Calendar.DAY_OF_WEEK)
        }

        /**
         * Moves back to the Sunday of the same week, keeping the time of day: Wednesday has
         * DAY_OF_WEEK 4, so the shift is 1-4 = -3 days, and a Sunday shifts by 0.
         */
        fun firstDayOfWeek(date: Date?): Date {
            val c = Calendar.getInstance()
            c.setTime(date)
            c.setFirstDayOfWeek(Calendar.SUNDAY)
            val day = c.get(Calendar.DAY_OF_WEEK)
            c.add(Calendar.DAY_OF_MONTH, c.getFirstDayOfWeek() - day)
            return c.getTime()
        }

        fun getYear(date: Date?): Int {
            val c = Calendar.getInstance()
            c.setTime(date)
            return c.get(Calendar.YEAR)
        }

        fun getWeekOfYear(date: Date?): Int {
            try {
                val c = Calendar.getInstance()
                // The first day of the week is set before the time, so week numbers count from
                // Sunday; the minimal days in the first week keep the locale's value.
                c.setFirstDayOfWeek(Calendar.SUNDAY)
                c.setTime(date)
                return c.get(Calendar.WEEK_OF_YEAR)
            } catch (e: ParseException) {
                return -1
            }
        }

        /**
         * Splits minutes into hours and remaining minutes, each padded to two digits: 125 gives
         * "02:05". Hours are not capped, so 1500 gives "25:00".
         */
        fun formatMinutes(minutes: Int): String {
            val sb = StringBuilder()
            val hour = minutes / 60
            val minute = minutes % 60
            if (hour < 10) {
                sb.append("0")
            }
            sb.append(hour)
            sb.append(":")
            if (minute < 10) {
                sb.append("0")
            }
            sb.append(minute)
            return sb.toString()
        }

        /**
         * Shared formatters: dateTimeFormat backs formatDateTime and dateFormat backs currentDate.
         */
        val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val timeFormat = SimpleDateFormat("HH:mm:ss")
    }
}
