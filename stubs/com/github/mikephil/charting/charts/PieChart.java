// Stand-in for MPAndroidChart: a pie whose slices are sized by their entries' values, in the data
// set's colours, starting at the rotation angle, with an optional hole in the middle.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private boolean drawCenterText = true, drawEntryLabels = true, usePercentValues, rotationEnabled = true;
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /**
     * Stored but never read, so dragging does not rotate the pie, unlike in MPAndroidChart.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    private float total(List<PieEntry> entries) {
        float total = 0;
        for (PieEntry e : entries) total += Math.abs(e.getY());
        return total;
    }

    /**
     * The selected slice is not drawn differently here, whereas MPAndroidChart enlarges the
     * highlighted slice.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSetCount() == 0) return;
        float radius = Math.min(getWidth(), getHeight() - textPaint.getTextSize() * 2) / 2f - 4;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        circle.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = data.getDataSetByIndex(0);
        List<PieEntry> entries = set.getValues();
        float total = total(entries), angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = Math.abs(entries.get(i).getY()) / total * 360f * phase;
            paint.setColor(set.getColor(i));
            canvas.drawArc(circle, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float lx = cx + (float) Math.cos(middle) * radius * 0.75f, ly = cy + (float) Math.sin(middle) * radius * 0.75f;
            if (drawEntryLabels && entries.get(i).getLabel() != null) canvas.drawText(entries.get(i).getLabel(), lx, ly, textPaint);
            if (set.isDrawValuesEnabled()) {
                // The percentage is rounded to a whole number and " %" is appended here, whereas
                // MPAndroidChart passes the percentage to the data set's value formatter.
                float value = usePercentValues ? Math.abs(entries.get(i).getY()) / total * 100f : entries.get(i).getY();
                canvas.drawText(usePercentValues ? Math.round(value) + " %" : String.valueOf(value), lx, ly + textPaint.getTextSize(), textPaint);
            }
            angle += sweep;
        }
        if (transparentCircleRadius > holeRadius) {
            paint.setColor(0x64ffffff);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        }
        if (holeRadius > 0) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
        // Shows the description text in the centre and then skips the description and legend,
        // whereas MPAndroidChart has its own centre text and still draws the description and
        // legend.
        if (drawCenterText && getDescription().isEnabled() && getDescription().getText() != null && !getDescription().getText().isEmpty()) {
            canvas.drawText(getDescription().getText(), cx - textPaint.measureText(getDescription().getText()) / 2, cy, textPaint);
        } else {
            drawDescriptionAndLegend(canvas);
        }
    }

    /** The slice under a tap, by the angle from the centre; null outside the pie. */
    @Override
    protected b.h.a.a.f.d highlightAt(float x, float y) {
        float dx = x - circle.centerX(), dy = y - circle.centerY();
        if (data.getDataSetCount() == 0 || Math.hypot(dx, dy) > circle.width() / 2) return null;
        List<PieEntry> entries = data.getDataSetByIndex(0).getValues();
        float total = total(entries);
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle) % 360 + 720) % 360;
        for (PieEntry e : entries) {
            angle -= Math.abs(e.getY()) / total * 360f;
            if (angle < 0) return new b.h.a.a.f.d(e.getX(), e.getY(), 0);
        }
        return null;
    }
}
