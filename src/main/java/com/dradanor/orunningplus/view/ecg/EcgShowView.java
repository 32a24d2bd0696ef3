/*
 * Draws numeric samples as one red polyline filling the view. setData parses the text into the
 * samples list and requests a redraw. onDraw scans that list for its lowest and highest value and
 * spreads the points evenly from the left edge to the right edge. It scales each value so the
 * lowest sits on the bottom edge and the highest on the top.
 */
package com.dradanor.orunningplus.view.ecg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * An ECG wave: the samples of a record ("1|2|3|", as stored), drawn as one line across the width
 * between their lowest and highest value.
 */
public class EcgShowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Float> samples = new ArrayList<>();

    public EcgShowView(Context context) {
        this(context, null);
    }

    public EcgShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.RED);
    }

    /**
     * Takes the samples of data, separated by "|" or ","; the start offset is the first sample
     * shown.
     */
    public void setData(String data, int start) {
        samples.clear();
        if (data != null) {
            // String.split drops trailing empty parts, so "1|2|3|" gives three parts; an empty
            // middle part, as in "1||2", is skipped below.
            String[] parts = data.split("[|,]");
            // A negative start counts as 0; a start past the last part leaves no samples.
            for (int i = Math.max(0, start); i < parts.length; i++) {
                if (!parts[i].trim().isEmpty()) {
                    samples.add(Float.parseFloat(parts[i].trim()));
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Under two points there is no line to draw, and one sample would make step divide by
        // zero.
        if (samples.size() < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float sample : samples) {
            min = Math.min(min, sample);
            max = Math.max(max, sample);
        }
        // All-equal samples give range 1, so every point lands on the bottom edge.
        float range = max > min ? max - min : 1;
        // Width 300 with 4 samples gives step 100 and x at 0, 100, 200 and 300.
        float step = getWidth() / (float) (samples.size() - 1);
        Path path = new Path();
        for (int i = 0; i < samples.size(); i++) {
            // With min 0, max 10 and height 200, sample 5 maps to 200 - 0.5 * 200 = 100, the
            // middle, and sample 10 maps to 0, the top edge.
            float y = getHeight() - (samples.get(i) - min) / range * getHeight();
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
