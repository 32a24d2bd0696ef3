// Stand-in for MPAndroidChart under its shrunk name: AxisBase (every axis is one).
package b.h.a.a.c;

import com.github.mikephil.charting.components.AxisBase;

public abstract class a extends AxisBase {
}
