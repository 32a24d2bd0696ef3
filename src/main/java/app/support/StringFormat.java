package app.support;

import android.util.Log;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.AppLog;
import app.util2.DateFormatter;
import io.realm.RealmQuery;

import kotlin.jvm.internal.Intrinsics;

/**
 * The app's small shared helpers for building texts, log lines and chart parts. Some of them
 * stand under several names (builder, newBuilder, builderOf), as their callers name them.
 */
public final class StringFormat {

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String concat(String start, Object value) {
        return start + value;
    }

    public static String formatNumber(String start, int value) {
        return start + value;
    }

    /**
     * A format of the pattern; the other two arguments (the variable's name and the pattern once
     * more) change nothing.
     */
    public static DecimalFormat newDecimalFormat(String pattern, String name, String samePattern) {
        return new DecimalFormat(pattern);
    }

    /**
     * An empty builder for the text of the view, which must not be null (name is the view's name
     * in the message).
     */
    public static StringBuilder viewBuilder(TextView view, String name) {
        Intrinsics.checkNotNullExpressionValue(view, name);
        return new StringBuilder();
    }

    public static void setTextWithUnit(StringBuilder builder, String unit, TextView view) {
        builder.append(unit);
        view.setText(builder.toString());
    }

    public static void logConcat(String message, String value, AppLog.LogWriter logger) {
        logger.log(message + value);
    }

    public static void logValue(String message, int value, AppLog.LogWriter logger) {
        logger.log(message + value);
    }

    public static void logError(String message, Throwable error, AppLog.LogWriter logger) {
        logger.error(message, error);
    }

    /**
     * Logs a warning: the message begun in builder, followed by the error.
     */
    public static void logFailure(Throwable error, StringBuilder builder, String tag) {
        Log.w(tag, builder.append(error).toString());
    }

    /**
     * Shows at most maxVisibleValues values, with pinch zoom and the grid background as given,
     * and returns the x axis (name is its expression in the message if it is missing).
     */
    public static XAxis setupXAxis(BarChart chart, int maxVisibleValues, boolean pinchZoom, boolean gridBackground, String name) {
        chart.setMaxVisibleValueCount(maxVisibleValues);
        chart.setPinchZoom(pinchZoom);
        chart.setDrawGridBackground(gridBackground);
        XAxis xAxis = chart.getXAxis();
        Intrinsics.checkNotNullExpressionValue(xAxis, name);
        return xAxis;
    }

    /**
     * Gives the data set the colours and returns a list holding it.
     */
    public static List<IBarDataSet> colorDataSets(BarDataSet dataSet, int[] colors, IBarDataSet listed) {
        dataSet.setColors(colors);
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(listed);
        return dataSets;
    }

    public static BarData toBarData(List<IBarDataSet> dataSets, float valueTextSize) {
        BarData data = new BarData(dataSets);
        data.setValueTextSize(valueTextSize);
        return data;
    }

    /**
     * Narrows the query to records whose field (e.g. "year") holds the year of the date.
     */
    public static void equalToYear(Date date, RealmQuery<?> query, String field) {
        query.equalTo(field, DateFormatter.getYear(date));
    }

    /**
     * Narrows the query to records whose field (e.g. "month") holds the month (1 to 12) of the
     * date.
     */
    public static void equalToMonth(Date date, RealmQuery<?> query, String field) {
        query.equalTo(field, DateFormatter.getMonth(date));
    }

    public static void equalYear(Date date, RealmQuery<?> query, String field) {
        equalToYear(date, query, field);
    }

    public static void equalMonth(Date date, RealmQuery<?> query, String field) {
        equalToMonth(date, query, field);
    }

    public static void queryYear(Date date, RealmQuery<?> query, String field) {
        equalToYear(date, query, field);
    }

    public static void queryMonth(Date date, RealmQuery<?> query, String field) {
        equalToMonth(date, query, field);
    }

    public static void applyYearFilter(Date date, RealmQuery<?> query, String field) {
        equalToYear(date, query, field);
    }

    public static void applyMonthFilter(Date date, RealmQuery<?> query, String field) {
        equalToMonth(date, query, field);
    }
}
