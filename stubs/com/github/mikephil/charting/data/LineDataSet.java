// Stand-in for MPAndroidChart: a data set drawn as a line, optionally filled below. S0, b1, a1 and
// Z0 are the shrunk names of setColor, setCircleColor, setLineWidth and setFillColor.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, HORIZONTAL_BEZIER }

    private Mode mode = Mode.LINEAR;
    /**
     * Starts at 1 here, where MPAndroidChart line data sets start at 2.5.
     */
    private float lineWidth = 1f;
    private int circleColor;
    private int fillColor;
    private int fillAlpha = 85;
    private boolean drawFilled;
    private boolean drawCircles = true;
    /**
     * Null until set in this stub; MPAndroidChart starts with its default fill formatter.
     */
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        circleColor = fillColor = getColor(0);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float width) {
        // Stored as given, where MPAndroidChart clamps to 0–10 and converts dp to pixels.
        lineWidth = width;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    public void setFillFormatter(IFillFormatter formatter) {
        fillFormatter = formatter;
    }

    /** setColor */
    public void S0(int color) {
        setColor(color);
    }

    /** setCircleColor */
    public void b1(int color) {
        setCircleColor(color);
    }

    /** setLineWidth */
    public void a1(float width) {
        setLineWidth(width);
    }

    /** setFillColor */
    public void Z0(int color) {
        setFillColor(color);
    }
}
