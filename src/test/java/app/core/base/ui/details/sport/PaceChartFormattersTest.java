/*
 * Checks the three pace-chart formatters against one axis running from -420 to -300: the pace
 * label for -325 is 05'25", which is 325 seconds as minutes and seconds; the elapsed-time label
 * for 75 is 01:15; and the fill line sits at the axis minimum, -420.
 */
package app.core.base.ui.details.sport;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.util.AppContext;

import com.github.mikephil.charting.components.YAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaceChartFormattersTest {

    @Test
    public void paceChartLabelsNegatedPacesAndElapsedTimeAndFillsToTheAxisBottom() {
        AppContext.sApp = RuntimeEnvironment.getApplication();
        YAxis axis = new YAxis();
        axis.setAxisMinimum(-420f);
        axis.setAxisMaximum(-300f);

        assertEquals("05'25\"", new PaceAxisFormatter().getAxisLabel(-325f, axis));
        assertEquals("01:15", new PaceTimeFormatter().getAxisLabel(75f, axis));
        assertEquals(-420f, new PaceFillFormatter(axis).getFillLinePosition(null, null), 0f);
    }
}
