// Stand-in for MPAndroidChart under its shrunk name: BarDataSet.
package b.h.a.a.d;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class b_2 extends BarDataSet implements b.h.a.a.g.b.a {
    public b_2(List<BarEntry> values, String label) {
        super(values, label);
    }
}
