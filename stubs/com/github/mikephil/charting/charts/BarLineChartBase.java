// Stand-in for MPAndroidChart: a chart on x and y axes. It keeps the left and right y axes and the
// x axis and draws the axis lines, grid and labels (through each axis's formatter); subclasses draw
// the data in the area they enclose.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean pinchZoom, scaleXEnabled = true, dragEnabled = true, drawGridBackground;
    private int maxVisibleValueCount = 100;
    /** The area inside the axes. */
    protected final RectF content = new RectF();

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * The flag is stored but read nowhere in this class, so it changes nothing; in the library it
     * makes pinch zoom scale both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Values are written on the data only while it has no more entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    protected boolean valuesVisible() {
        int count = 0;
        for (IDataSet<? extends Entry> set : data.getDataSets()) count += set.getValues().size();
        // Every entry counts, and a total equal to the limit still shows values, whereas the
        // library requires fewer entries than this count times the x zoom.
        return count <= maxVisibleValueCount;
    }

    /** Extra room on each side of the data's x range (half a bar for bar charts). */
    protected float xSpace() {
        return 0f;
    }

    protected float toX(float x) {
        return content.left + (x - xAxis.getAxisMinimum()) / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()) * content.width();
    }

    protected float toY(float y) {
        return content.bottom - (y - axisLeft.getAxisMinimum()) / (axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum()) * content.height();
    }

    protected float fromX(float px) {
        return xAxis.getAxisMinimum() + (px - content.left) / content.width() * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            canvas.drawText("No chart data available.", getWidth() / 2f - textPaint.measureText("No chart data available.") / 2, getHeight() / 2f, textPaint);
            return;
        }
        float[] range = data.getRange();
        xAxis.calculate(range[0] - xSpace(), range[1] + xSpace());
        // Both y axes get the same range, and the minimum passed down always includes zero,
        // whereas the library ranges each axis over its own data sets and pads it.
        axisLeft.calculate(Math.min(0f, range[2]), range[3]);
        axisRight.calculate(Math.min(0f, range[2]), range[3]);
        float textHeight = textPaint.getTextSize() * 1.5f;
        float left = axisLeft.isEnabled() ? labelWidth(axisLeft) + 8 : 8;
        float right = getWidth() - (axisRight.isEnabled() ? labelWidth(axisRight) + 8 : 8);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float top = textHeight / 2 + (xAxis.isEnabled() && !xBottom ? textHeight : 0);
        float bottom = getHeight() - textHeight - (xAxis.isEnabled() && xBottom ? textHeight : 0);
        content.set(left, top, Math.max(left + 1, right), Math.max(top + 1, bottom));
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(content, paint);
        }
        drawXAxis(canvas, xBottom);
        if (axisLeft.isEnabled()) drawYAxis(canvas, axisLeft, content.left, true);
        if (axisRight.isEnabled()) drawYAxis(canvas, axisRight, content.right, false);
        paint.setPathEffect(null);
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        canvas.restore();
        drawDescriptionAndLegend(canvas);
    }

    private float labelWidth(YAxis axis) {
        float width = 0;
        for (float value : axis.labelValues()) width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        return width;
    }

    private void linePaint(AxisBase axis, boolean grid) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(grid ? Color.LTGRAY : Color.GRAY);
        paint.setPathEffect(grid ? axis.getGridDashPathEffect() : null);
    }

    private void drawXAxis(Canvas canvas, boolean bottom) {
        if (!xAxis.isEnabled()) return;
        float lineY = bottom ? content.bottom : content.top;
        float textY = bottom ? content.bottom + textPaint.getTextSize() * 1.2f : content.top - textPaint.descent() - 2;
        float[] values = xAxis.labelValues();
        for (int i = 0; i < values.length; i++) {
            float x = toX(values[i]);
            if (xAxis.s) {
                linePaint(xAxis, true);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            String label = xAxis.getValueFormatter().getAxisLabel(values[i], xAxis);
            float width = textPaint.measureText(label);
            float start = x - width / 2;
            // Every label is clamped inside the view, whereas the library moves only the first and
            // last ones.
            if (xAxis.isAvoidFirstLastClippingEnabled()) start = Math.max(0, Math.min(getWidth() - width, start));
            canvas.save();
            canvas.rotate(-xAxis.getLabelRotationAngle(), x, textY);
            canvas.drawText(label, start, textY, textPaint);
            canvas.restore();
        }
        if (xAxis.r) {
            linePaint(xAxis, false);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, boolean left) {
        float[] values = axis.labelValues();
        for (int i = 0; i < values.length; i++) {
            float y = content.bottom - (values[i] - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
            if (axis.s) {
                linePaint(axis, true);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (i == 0 && !axis.A) continue;
            String label = axis.getValueFormatter().getAxisLabel(values[i], axis);
            float offset = axis.getLabelXOffset() * getResources().getDisplayMetrics().density;
            canvas.drawText(label, (left ? lineX - textPaint.measureText(label) - 4 : lineX + 4) + offset, y + textPaint.getTextSize() / 3, textPaint);
        }
        if (axis.r) {
            linePaint(axis, false);
            canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        }
    }

    /** The entry of any data set whose x is nearest to the tap, within one x unit. */
    @Override
    protected b.h.a.a.f.d highlightAt(float px, float py) {
        if (!content.contains(px, py)) return null;
        float x = fromX(px);
        b.h.a.a.f.d best = null;
        // A tap counts only within one x unit of an entry, whatever its y, whereas the library
        // measures distance on screen against its maximum highlight distance.
        float bestDistance = 1f;
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            for (Entry e : sets.get(i).getValues()) {
                float distance = Math.abs(e.getX() - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new b.h.a.a.f.d(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
