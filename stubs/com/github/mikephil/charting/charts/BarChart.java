// Stand-in for MPAndroidChart: a chart of vertical bars, each barWidth x units wide, from zero to
// its entry's y, in its data set's colours, optionally with its value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow, drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected float xSpace() {
        return data.getBarWidth() / 2;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = data.getBarWidth() / 2;
        boolean values = valuesVisible();
        float zero = toY(Math.max(0f, getAxisLeft().getAxisMinimum()));
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                float left = toX(e.getX() - half), right = toX(e.getX() + half);
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    // The shadow is a fixed translucent black over the full content height,
                    // whereas the library paints it in the data set's bar-shadow colour.
                    paint.setColor(0x22000000);
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                if (highlighted != null && highlighted.getDataSetIndex() == s && highlighted.getX() == e.getX()) paint.setAlpha(150);
                float top = zero + (toY(e.getY()) - zero) * phase;
                canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), paint);
                if (values && set.isDrawValuesEnabled()) {
                    // Bar values use the left axis's formatter here, not the data set's value
                    // formatter as in the library.
                    String text = getAxisLeft().getValueFormatter().getAxisLabel(e.getY(), getAxisLeft());
                    float y = drawValueAboveBar ? top - 4 : top + textPaint.getTextSize();
                    canvas.drawText(text, (left + right - textPaint.measureText(text)) / 2, y, textPaint);
                }
            }
        }
    }
}
