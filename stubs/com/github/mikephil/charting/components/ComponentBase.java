// Stand-in for MPAndroidChart: the part of a chart (axis, legend, description) that can be switched
// off. a_4 is the shrunk name of its enabled flag.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public boolean a_4 = true;

    public boolean isEnabled() {
        return a_4;
    }

    public void setEnabled(boolean enabled) {
        a_4 = enabled;
    }
}
