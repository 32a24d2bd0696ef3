// Stand-in for MPAndroidChart under its shrunk name: XAxis, with a for XAxisPosition.
package b.h.a.a.c;

import com.github.mikephil.charting.components.XAxis;

public class h extends XAxis {
    public static final class a {
        public static final XAxisPosition BOTTOM = XAxisPosition.BOTTOM;
    }
}
