// Stand-in for MPAndroidChart under its shrunk name: YAxis, with b_2 for YAxisLabelPosition.
package b.h.a.a.c;

import com.github.mikephil.charting.components.YAxis;

public class i_2 extends YAxis {
    public static final class b_2 {
        public static final YAxisLabelPosition OUTSIDE_CHART = YAxisLabelPosition.OUTSIDE_CHART;
    }
}
