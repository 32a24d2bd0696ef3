/*
 * Builds the day cells of a month grid and passes their touches to the owning OneCalendarView's
 * click listener. setMonth fills the day list and notifies the grid. getView shows each Day as a
 * centred number, grey when it falls outside the month, and attaches a CalendarTouchListener built
 * with this adapter, the day and its position. onDayTouch turns a finished touch into a click or a
 * long click.
 */
package com.dradanor.orunningplus.view.CalendarView;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.calendar.listener.CalendarTouchListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The days of the month grid of a OneCalendarView: whole weeks from the one holding the 1st to the
 * one holding the last day. A touch that ends on a day reports a click, or a long click when it
 * was held, to the calendar's click listener.
 */
public class CalendarAdapter extends BaseAdapter {
    private final OneCalendarView calendarView;
    private final List<Day> days = new ArrayList<>();

    public CalendarAdapter(OneCalendarView calendarView) {
        this.calendarView = calendarView;
    }

    public void setMonth(int year, int month) {
        days.clear();
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so only the date set next counts.
        calendar.clear();
        calendar.set(year, month, 1);
        // Steps back to the grid's first column by the 1st's weekday minus the locale's first
        // weekday, mod 7: a 1st on Wednesday (4) with Sunday (1) first moves back 3 days.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
        // Keeps adding days until the count is a whole number of weeks and the next day has left
        // the month. This lets days of the neighbouring months fill the first and last rows.
        do {
            days.add(new Day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH) == month));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } while (days.size() % 7 != 0 || calendar.get(Calendar.MONTH) == month);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Day getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        Day day = days.get(position);
        cell.setText(String.valueOf(day.getDayOfMonth()));
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        cell.setTextColor(day.isInMonth() ? Color.BLACK : Color.LTGRAY);
        cell.setClickable(true);
        cell.setOnTouchListener(new CalendarTouchListener(this, day, position));
        return cell;
    }

    public void onDayTouch(Day day, int position, View view, MotionEvent event) {
        OneCalendarView.OneCalendarClickListener listener = calendarView.getOneCalendarClickListener();
        // Only ACTION_UP counts, so down and move events report nothing, and a touch with no
        // listener set is ignored.
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null) {
            return;
        }
        // Held time is up time minus down time. 600 ms against a 500 ms timeout is a long click,
        // while 200 ms is a plain click.
        if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            listener.dateOnLongClick(day, position);
        } else {
            listener.dateOnClick(day, position);
        }
    }
}
