package app.util2;

import java.util.Calendar;
import java.util.Date;

import app.util.DateUtils;

/**
 * Static date helpers over DateUtils: calendar fields, formatting and parsing, and chart positions.
 * Fields are read in the default time zone.
 */
public final class DateFormatter {

    private static final DateUtils.DateHelper helper = DateUtils.DateHelper;

    public static int getYear(Date date) {
        return helper.getYear(date);
    }

    /** 1 to 12. */
    public static int getMonth(Date date) {
        return helper.getMonth(date);
    }

    public static int getDay(Date date) {
        return helper.getDayOfMonth(date);
    }

    public static int getHour(Date date) {
        return helper.getHourOfDay(date);
    }

    public static int getMinute(Date date) {
        return helper.getMinute(date);
    }

    public static int getSecond(Date date) {
        return helper.getSecond(date);
    }

    /** Calendar numbering, 1 for Sunday to 7 for Saturday. */
    public static int getWeek(Date date) {
        return helper.getDayOfWeek(date);
    }

    /** Day of month as a chart value. */
    public static float dayOf(Date date) {
        return getDay(date);
    }

    /** Hour of day as a chart value, 0 to 23: the bar of an hourly record in a day chart. */
    public static float dateToValue(Date date) {
        return getHour(date);
    }

    /** Position in a week that starts on Sunday: 0 for Sunday to 6 for Saturday. */
    public static float getWeekDayIndex(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    public static String format(Date date, String pattern) {
        return helper.formatDate(date, pattern);
    }

    /** "yyyy-MM-dd", so two dates give the same text when they fall on the same day. */
    public static String formatDay(Date date) {
        return helper.formatDate(date, "yyyy-MM-dd");
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatTime(int seconds) {
        return helper.formatSeconds(seconds);
    }

    /** Seconds as "mm:ss", or "hh:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        return helper.formatDuration(seconds);
    }

    /** Null when text does not match pattern. */
    public static Date parse(String text, String pattern) {
        return helper.parseDateWithPattern(text, pattern);
    }

    /** Null for empty or unparsable text. */
    public static Date parseDate(String text, String pattern) {
        return helper.parseDate(text, pattern);
    }
}
