/*
 * Draws a light grey rounded track across the whole view, then a green rounded fill from the left
 * whose width is the share times the view width, then any text in black over the left end. The
 * setters only store values and invalidate; all measuring happens in onDraw.
 */
package com.dradanor.orunningplus.view.Progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to a share (0 to 1, more is shown full), with an optional text on it.
 */
public class ProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;
    private String text;

    public ProgressBar(Context context) {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setPercent(float percent, String text) {
        // The text stays until replaced; setPercent with only a share keeps the last text.
        this.text = text;
        setPercent(percent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        // NaN would pass through the clamp unchanged, so it is drawn as empty; e.g. 0.4 on a
        // 300-pixel view fills 120 pixels, and 1.7 fills all 300.
        float share = Float.isNaN(percent) ? 0 : Math.max(0, Math.min(1, percent));
        paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        canvas.drawRoundRect(0, 0, getWidth() * share, getHeight(), radius, radius, paint);
        if (text != null) {
            paint.setColor(Color.BLACK);
            // The text starts one radius in from the left, inside the rounded end, and subtracting
            // half of ascent plus descent centres it vertically on the bar.
            canvas.drawText(text, radius, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
