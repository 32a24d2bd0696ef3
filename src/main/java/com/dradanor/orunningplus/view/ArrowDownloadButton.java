/*
 * Draws a round button that shows a downward arrow while idle, and once startAnimating runs, a
 * grey ring with a green arc over progress percent of it and the percentage as text.
 * startAnimating, setProgress and reset only change the two state fields and request a redraw, and
 * onDraw reads those fields on each pass. A value given to setProgress before startAnimating is
 * lost, because startAnimating sets progress back to 0.
 */
package com.dradanor.orunningplus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download button: an arrow until it starts animating, then a ring filled to the progress
 * (0 to 100) with the percentage in it, until reset.
 */
public class ArrowDownloadButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int progress;

    public ArrowDownloadButton(Context context) {
        this(context, null);
    }

    public ArrowDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void startAnimating() {
        animating = true;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps into 0..100 so the sweep never passes a full circle: 150 becomes 100 (360
        // degrees), and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void reset() {
        animating = false;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Insets from the smaller half-size so the 6-pixel stroke stays inside the view; a 100 by
        // 80 view gives min(50, 40) - 6 = 34.
        float radius = Math.min(cx, cy) - 6;
        // The shared paint is left in FILL by the text step, so the style is set back to STROKE at
        // the start of every draw.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        if (animating) {
            // Starts at -90 degrees (twelve o'clock) and sweeps 3.6 degrees per percent: progress
            // 25 gives 90 degrees, a quarter ring.
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, progress * 3.6f, false, paint);
            paint.setStyle(Paint.Style.FILL);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs are centred on cy.
            canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        } else {
            canvas.drawLine(cx, cy - radius / 2, cx, cy + radius / 2, paint);
            canvas.drawLine(cx - radius / 3, cy + radius / 6, cx, cy + radius / 2, paint);
            canvas.drawLine(cx + radius / 3, cy + radius / 6, cx, cy + radius / 2, paint);
        }
    }
}
