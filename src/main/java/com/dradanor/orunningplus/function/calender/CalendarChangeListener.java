/*
 * Logs a line when the calendar view pages to the next or previous month and changes no state.
 */
package com.dradanor.orunningplus.function.calender;

import app.util.AppLog;

import com.dradanor.orunningplus.view.CalendarView.OneCalendarView;

public final class CalendarChangeListener implements OneCalendarView.OnCalendarChangeListener {
    @Override
    public void nextMonth() {
        AppLog.logger.log("nextMonth ");
    }

    @Override
    public void prevMonth() {
        AppLog.logger.log("prevMonth ");
    }
}
