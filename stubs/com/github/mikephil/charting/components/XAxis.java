// Stand-in for MPAndroidChart: the horizontal axis. H is the shrunk name of its position.
package com.github.mikephil.charting.components;

public class XAxis extends b.h.a.a.c.a {
    /**
     * Only two of the positions that MPAndroidChart's XAxis offers; BOTH_SIDED and the inside
     * positions are absent.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    public XAxisPosition H = XAxisPosition.TOP;
    private float labelRotationAngle;
    private boolean avoidFirstLastClipping;

    public XAxisPosition getPosition() {
        return H;
    }

    public void setPosition(XAxisPosition position) {
        H = position;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    /** isAvoidFirstLastClippingEnabled */
    public boolean e() {
        return avoidFirstLastClipping;
    }

    /** setAvoidFirstLastClipping */
    public void j(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
