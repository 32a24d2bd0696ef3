/*
 * Checks that CalenderActivity returns a picked past day and refuses a future one. The test moves
 * the OneCalendarView with its header arrows and taps the 15th through the cell's touch handling.
 * The 15th of next month brings up the select_future_date toast and leaves the screen open. The
 * 15th of last month finishes the screen with result code 2 and SELECT_DATE in yyyy-MM-dd form.
 * For example, if today falls in month M, ">" shows M+1, and two "<" show M-1.
 */
package com.dradanor.orunningplus.function.calender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.core.ViewIds;
import app.util.AppContext;

import com.dradanor.orunningplus.view.CalendarView.Day;
import com.dradanor.orunningplus.view.CalendarView.OneCalendarView;
import com.intersales.denverbfh14.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A past day picked on the calendar goes back as SELECT_DATE with result code 2; a future one is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarPickTest {

    /** Taps the 15th of the month shown, as a finger does on its cell. */
    private static void tapFifteenth(OneCalendarView calendar) {
        // Takes the grid of day cells from among the calendar's direct children; if there are
        // several, the last one wins.
        GridView grid = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof GridView) {
                grid = (GridView) calendar.getChildAt(i);
            }
        }
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            Day day = (Day) grid.getAdapter().getItem(position);
            // Only a day of the month being shown counts, not a neighbouring month's day that
            // shares the grid.
            if (day.isInMonth() && day.getDayOfMonth() == 15) {
                // getView builds a fresh, unattached cell. Only an ACTION_UP at 0,0 is sent, and
                // the test relies on the cell acting on it.
                View cell = grid.getAdapter().getView(position, null, grid);
                long now = SystemClock.uptimeMillis();
                cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
                return;
            }
        }
    }

    /**
     * Clicks the arrow in the calendar's first child, its header row. Every child of that row is
     * read as a TextView, and the last one whose text equals the arrow is clicked.
     */
    private static void step(OneCalendarView calendar, String arrow) {
        TextView header = null;
        android.view.ViewGroup row = (android.view.ViewGroup) calendar.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (arrow.contentEquals(((TextView) row.getChildAt(i)).getText())) {
                header = (TextView) row.getChildAt(i);
            }
        }
        header.performClick();
    }

    @Test
    public void pastDayIsReturnedAndFutureDayRefused() {
        // Set before the screen is built, for code that reads the application through AppContext.
        AppContext.setSApp(RuntimeEnvironment.getApplication());
        CalenderActivity screen = Robolectric.buildActivity(CalenderActivity.class).setup().get();
        OneCalendarView calendar = screen.findViewById(ViewIds.ocv_calendar);

        // One step forward, so the 15th lies in the future.
        step(calendar, ">");
        tapFifteenth(calendar);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.select_future_date), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Two steps back from next month lands on the month before the current one.
        step(calendar, "<");
        step(calendar, "<");
        tapFifteenth(calendar);
        // Built the same way, and formatted with Locale.US so the digits match.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        assertTrue(screen.isFinishing());
        // Result code 2 marks a day that was accepted.
        assertEquals(2, shadowOf(screen).getResultCode());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(lastMonth.getTime()),
                shadowOf(screen).getResultIntent().getStringExtra("SELECT_DATE"));
    }
}
