// Stand-in for MPAndroidChart: what the x and y axes share (range, labels, grid). The one-letter
// fields and methods are the shrunk names the code also uses.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    /** value formatter */
    public ValueFormatter f = new ValueFormatter();
    /** draw the axis line */
    public boolean r = true;
    /** draw the grid lines */
    public boolean s = true;
    protected float axisMinimum, axisMaximum;
    protected boolean customMinimum, customMaximum;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private int labelCount = 6;
    private DashPathEffect gridDash;

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
    }

    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
    }

    public ValueFormatter getValueFormatter() {
        return f;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        f = formatter == null ? new ValueFormatter() : formatter;
    }

    public void setDrawAxisLine(boolean enabled) {
        r = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        s = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** The dashes of the grid lines, or null for solid lines. */
    public DashPathEffect getGridDashPathEffect() {
        return gridDash;
    }

    /** setAxisMaximum */
    public void f(float max) {
        setAxisMaximum(max);
    }

    /** setAxisMinimum */
    public void g(float min) {
        setAxisMinimum(min);
    }

    /** setGranularity */
    public void h(float granularity) {
        setGranularity(granularity);
    }

    /** setLabelCount */
    public void i(int count) {
        setLabelCount(count);
    }

    /** enableGridDashedLine */
    public void b(float lineLength, float spaceLength, float phase) {
        enableGridDashedLine(lineLength, spaceLength, phase);
    }

    /** Label values from the axis minimum to its maximum: at most labelCount, a round step apart (a multiple of the granularity if one was set). */
    public float[] labelValues() {
        float step = (axisMaximum - axisMinimum) / (labelCount - 1);
        if (granularityEnabled) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        } else {
            float magnitude = (float) Math.pow(10, Math.floor(Math.log10(step)));
            float unit = step / magnitude;
            step = (unit <= 1 ? 1 : unit <= 2 ? 2 : unit <= 5 ? 5 : 10) * magnitude;
        }
        float first = (float) Math.ceil(axisMinimum / step) * step;
        int count = Math.max(0, (int) Math.floor((axisMaximum - first) / step) + 1);
        float[] values = new float[count];
        for (int n = 0; n < count; n++) values[n] = first + n * step;
        return values;
    }

    /** Takes the data's range where no bound was set. */
    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) axisMinimum = dataMin;
        if (!customMaximum) axisMaximum = dataMax;
        if (axisMaximum <= axisMinimum) axisMaximum = axisMinimum + 1f;
    }
}
