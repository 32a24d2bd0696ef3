// Stand-in for MPAndroidChart: a vertical axis. L is the shrunk name of its label position, J of the
// room left above the data (percent of the range), A of whether the lowest label is drawn.
package com.github.mikephil.charting.components;

public class YAxis extends b.h.a.a.c.a {
    public enum YAxisLabelPosition { OUTSIDE_CHART }

    public YAxisLabelPosition L = YAxisLabelPosition.OUTSIDE_CHART;
    public float J = 10f;
    public boolean A = true;
    private float labelXOffset;

    public YAxisLabelPosition getPosition() {
        return L;
    }

    public void setPosition(YAxisLabelPosition position) {
        L = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return L;
    }

    public void setLabelPosition(YAxisLabelPosition position) {
        L = position;
    }

    /** How far, in dp, the labels move along x away from where they would be drawn. */
    public float getLabelXOffset() {
        return labelXOffset;
    }

    public void setLabelXOffset(float offset) {
        labelXOffset = offset;
    }

    public float getSpaceTop() {
        return J;
    }

    public void setSpaceTop(float percent) {
        J = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax);
        if (!customMaximum) axisMaximum += (axisMaximum - axisMinimum) * J / 100f;
    }
}
