/*
 * Builds a vertical month calendar in code: a header with previous and next arrows around a
 * year-month label, a row of short weekday names in the locale's week order, and a seven-column
 * grid fed by a CalendarAdapter. The month Calendar is the shared state. showMonth shifts it and
 * pushes the new year and month to both the label and the adapter. The adapter reads the click
 * listener back through getOneCalendarClickListener.
 */
package com.dradanor.orunningplus.view.CalendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: previous, the month shown and next above a grid of its weeks, starting at the
 * current month. Previous and next change the month and tell the change listener; a day's clicks
 * go to the click listener.
 */
public class OneCalendarView extends LinearLayout {
    private final TextView monthView;
    private final CalendarAdapter adapter;
    /**
     * Starts at the current time. showMonth moves it, and only its year and month are read.
     */
    private final Calendar month = Calendar.getInstance();
    private OnCalendarChangeListener onCalendarChangeListener;
    private OneCalendarClickListener oneCalendarClickListener;

    public OneCalendarView(Context context) {
        this(context, null);
    }

    public OneCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        TextView previous = cell(context, "<");
        monthView = cell(context, "");
        TextView next = cell(context, ">");
        header.addView(previous);
        header.addView(monthView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);
        LinearLayout weekDays = new LinearLayout(context);
        String[] names = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed by Calendar constants 1 (Sunday) to 7, with an empty
            // slot 0, so the index rotates from the first weekday and wraps. With Monday (2)
            // first, i = 6 gives (2 - 1 + 6) % 7 + 1 = 1, Sunday.
            weekDays.addView(cell(context, names[(month.getFirstDayOfWeek() - 1 + i) % 7 + 1]),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        adapter = new CalendarAdapter(this);
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The month is moved before the listener runs, so the grid already shows the new month
        // when prevMonth or nextMonth is called.
        previous.setOnClickListener(v -> {
            showMonth(-1);
            if (onCalendarChangeListener != null) {
                onCalendarChangeListener.prevMonth();
            }
        });
        next.setOnClickListener(v -> {
            showMonth(1);
            if (onCalendarChangeListener != null) {
                onCalendarChangeListener.nextMonth();
            }
        });
        // Step 0 only renders the starting month, and it must come after the adapter exists
        // because showMonth uses it.
        showMonth(0);
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 16, 16, 16);
        return view;
    }

    private void showMonth(int step) {
        // Calendar.add carries over the year: month 11 plus one gives month 0 of the next year.
        month.add(Calendar.MONTH, step);
        // Calendar months count from 0, so one is added for display: month index 2 shows as 03.
        monthView.setText(String.format(Locale.getDefault(), "%d-%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        adapter.setMonth(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
    }

    public void setOnCalendarChangeListener(OnCalendarChangeListener listener) {
        this.onCalendarChangeListener = listener;
    }

    public void setOneCalendarClickListener(OneCalendarClickListener listener) {
        this.oneCalendarClickListener = listener;
    }

    public OneCalendarClickListener getOneCalendarClickListener() {
        return oneCalendarClickListener;
    }

    public interface OnCalendarChangeListener {
        void prevMonth();

        void nextMonth();
    }

    public interface OneCalendarClickListener {
        void dateOnClick(Day day, int position);

        void dateOnLongClick(Day day, int position);
    }
}
