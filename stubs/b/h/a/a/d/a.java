// Stand-in for MPAndroidChart under its shrunk name: BarData.
package b.h.a.a.d;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class a extends BarData {
    public a(List<? extends IBarDataSet> dataSets) {
        super(dataSets);
    }
}
