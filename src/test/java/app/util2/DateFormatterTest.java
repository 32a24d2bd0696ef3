/*
 * Pins chart positions with worked values: the first moment is a Sunday at 07:30 and the second is
 * the following Saturday at 23:59. Sunday gets week index 0 and Saturday 6, so weeks start on
 * Sunday. 07:30 maps to exactly 7, so minutes are dropped. getMonth gives 3 for March, counting
 * from 1. parseDate and parse both take an explicit pattern.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class DateFormatterTest {

    @Test
    public void chartPositionsFollowTheHourAndASundayFirstWeek() {
        Date sunday = DateFormatter.parseDate("2024-03-03 07:30", "yyyy-MM-dd HH:mm");
        Date saturday = DateFormatter.parse("2024-03-09 23:59", "yyyy-MM-dd HH:mm");

        assertEquals(0f, DateFormatter.getWeekDayIndex(sunday), 0f);
        assertEquals(6f, DateFormatter.getWeekDayIndex(saturday), 0f);
        assertEquals(7f, DateFormatter.dateToValue(sunday), 0f);
        assertEquals(3, DateFormatter.getMonth(sunday));
        assertEquals("2024-03-09", DateFormatter.formatDay(saturday));
    }
}
