// Stand-in for MPAndroidChart under its shrunk name: OnChartValueSelectedListener, whose
// onValueSelected is c.
package b.h.a.a.h;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public interface d extends OnChartValueSelectedListener {
    void c(Entry e, b.h.a.a.f.d h);

    @Override
    default void onValueSelected(Entry e, Highlight h) {
        c(e, (b.h.a.a.f.d) h);
    }

    @Override
    default void onNothingSelected() {
    }
}
