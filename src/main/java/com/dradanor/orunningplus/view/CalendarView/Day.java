package com.dradanor.orunningplus.view.CalendarView;

import java.util.Date;

/**
 * One cell of the month grid: a day, and whether it belongs to the month shown.
 */
public class Day {
    private final int year;
    private final int month;
    private final int dayOfMonth;
    private final boolean inMonth;

    public Day(int year, int month, int dayOfMonth, boolean inMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
        this.inMonth = inMonth;
    }

    /**
     * Built with Date(int, int, int), which counts years from 1900, from the full year: the date
     * lies 1900 years ahead, and its readers take the 1900 years back off.
     */
    @SuppressWarnings("deprecation")
    public Date getDate() {
        return new Date(year, month, dayOfMonth);
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public boolean isInMonth() {
        return inMonth;
    }
}
