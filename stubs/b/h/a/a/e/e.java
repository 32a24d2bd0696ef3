// Stand-in for MPAndroidChart under its shrunk name: ValueFormatter, whose getAxisLabel is a.
package b.h.a.a.e;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class e extends ValueFormatter {
    public String a(float value, b.h.a.a.c.a axis) {
        return super.getAxisLabel(value, axis);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        return a(value, (b.h.a.a.c.a) axis);
    }
}
