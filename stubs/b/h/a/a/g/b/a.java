// Stand-in for MPAndroidChart under its shrunk name: IBarDataSet.
package b.h.a.a.g.b;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public interface a extends IBarDataSet {
}
