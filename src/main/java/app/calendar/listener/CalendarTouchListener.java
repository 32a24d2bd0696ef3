/*
 * Forwards every touch on a calendar day view to the adapter, together with the day and position
 * captured at construction, and returns false so the touch is not consumed here.
 */
package app.calendar.listener;

import android.view.MotionEvent;
import android.view.View;

import com.dradanor.orunningplus.view.CalendarView.CalendarAdapter;
import com.dradanor.orunningplus.view.CalendarView.Day;

/**
 * 日历触摸监听
 */

public final  class CalendarTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        this.adapter.onDayTouch(this.day, this.position, view, event);
        return false;
    }

    public CalendarTouchListener(CalendarAdapter adapter, Day day, int position) {
        this.adapter = adapter;
        this.day = day;
        this.position = position;
    }

    public final CalendarAdapter adapter;
    public final Day day;
    public final int position;
}
