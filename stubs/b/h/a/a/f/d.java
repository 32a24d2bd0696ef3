// Stand-in for MPAndroidChart under its shrunk name: Highlight. The charts make their highlights as this.
package b.h.a.a.f;

import com.github.mikephil.charting.highlight.Highlight;

public class d extends Highlight {
    public d(float x, float y, int dataSetIndex) {
        super(x, y, dataSetIndex);
    }
}
