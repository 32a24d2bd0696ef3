// Stand-in for MPAndroidChart: a chart that joins each data set's entries with a line (straight,
// or smoothed horizontally for HORIZONTAL_BEZIER), fills below it when asked, down to the fill
// formatter's y or the axis minimum, and marks the entries with circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getValues();
            int count = (int) Math.ceil(entries.size() * phase);
            if (count == 0) continue;
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            boolean bezier = line != null && line.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER;
            Path path = new Path();
            path.moveTo(toX(entries.get(0).getX()), toY(entries.get(0).getY()));
            for (int i = 1; i < count; i++) {
                float x0 = toX(entries.get(i - 1).getX()), y0 = toY(entries.get(i - 1).getY());
                float x = toX(entries.get(i).getX()), y = toY(entries.get(i).getY());
                if (bezier) path.cubicTo((x0 + x) / 2, y0, (x0 + x) / 2, y, x, y);
                else path.lineTo(x, y);
            }
            if (line != null && line.isDrawFilledEnabled()) {
                float fillY = toY(line.getFillFormatter() != null ? line.getFillFormatter().getFillLinePosition(line, this) : getAxisLeft().getAxisMinimum());
                Path fill = new Path(path);
                fill.lineTo(toX(entries.get(count - 1).getX()), fillY);
                fill.lineTo(toX(entries.get(0).getX()), fillY);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getFillColor());
                paint.setAlpha(line.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((line != null ? line.getLineWidth() : 1f) * getResources().getDisplayMetrics().density);
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                if (line != null && line.isDrawCirclesEnabled()) {
                    paint.setColor(line.getCircleColor());
                    // The circle radius is a fixed 4 dp with no hole, whereas MPAndroidChart takes
                    // the circle radius and hole from the data set.
                    canvas.drawCircle(toX(e.getX()), toY(e.getY()), 4 * getResources().getDisplayMetrics().density, paint);
                }
                if (set.isDrawValuesEnabled() && valuesVisible()) {
                    // Values are formatted with the left axis's formatter, whereas MPAndroidChart
                    // uses the data set's value formatter.
                    canvas.drawText(getAxisLeft().getValueFormatter().getAxisLabel(e.getY(), getAxisLeft()), toX(e.getX()), toY(e.getY()) - 6, textPaint);
                }
            }
        }
        // Only a grey vertical line is drawn here, whereas MPAndroidChart draws vertical and
        // horizontal highlight lines in the data set's highlight colour.
        if (highlighted != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff888888);
            canvas.drawLine(toX(highlighted.getX()), content.top, toX(highlighted.getX()), content.bottom, paint);
        }
    }
}
