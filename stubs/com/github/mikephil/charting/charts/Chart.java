// Stand-in for MPAndroidChart: a View that keeps its data, description, legend and selection
// listener, animates in with a growing phase and draws itself plainly (see the subclasses). A tap
// selects the entry under it and tells the listener. o, e and f are the shrunk names of
// notifyDataSetChanged, animateXY and animateX.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    protected Highlight highlighted;
    protected float phase = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * getResources().getDisplayMetrics().scaledDensity);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns a single highlight or null, whereas MPAndroidChart returns an array of highlights.
     */
    public Highlight getHighlighted() {
        return highlighted;
    }

    /**
     * Only redraws here; in MPAndroidChart this recalculates the ranges, legend and offsets and
     * does not redraw by itself.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateX(int durationMillis) {
        animateXY(durationMillis, durationMillis);
    }

    /**
     * Drives one shared phase over the longer of the two durations, whereas MPAndroidChart
     * animates x and y separately, each with its own duration.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** notifyDataSetChanged */
    public void o() {
        notifyDataSetChanged();
    }

    /** animateXY */
    public void e(int durationMillisX, int durationMillisY) {
        animateXY(durationMillisX, durationMillisY);
    }

    /** animateX */
    public void f(int durationMillis) {
        animateX(durationMillis);
    }

    /** The entry under a tap at (x, y) as a highlight, or null. */
    protected abstract b.h.a.a.f.d highlightAt(float x, float y);

    /**
     * Tapping the already selected entry selects it again here, whereas MPAndroidChart clears the
     * selection on a second tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP || data == null) return super.onTouchEvent(event);
        b.h.a.a.f.d h = highlightAt(event.getX(), event.getY());
        IDataSet<? extends Entry> set = h == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null || !set.isHighlightEnabled()) {
            highlighted = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            highlighted = h;
            if (listener != null) {
                for (Entry entry : set.getValues()) {
                    if (entry.getX() == h.getX() && entry.getY() == h.getY()) {
                        listener.onValueSelected(entry, h);
                        break;
                    }
                }
            }
        }
        invalidate();
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Draws the description in the lower right corner and the legend in the lower left one. */
    protected void drawDescriptionAndLegend(Canvas canvas) {
        float bottom = getHeight() - textPaint.descent();
        if (description.isEnabled() && description.getText() != null) {
            canvas.drawText(description.getText(), getWidth() - textPaint.measureText(description.getText()) - 4, bottom, textPaint);
        }
        if (legend.isEnabled() && data != null) {
            float x = 4, size = textPaint.getTextSize();
            for (IDataSet<? extends Entry> set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, bottom - size * 0.8f, x + size * 0.8f, bottom, paint);
                x += size;
                canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), x, bottom, textPaint);
                x += textPaint.measureText(set.getLabel() == null ? "" : set.getLabel()) + size;
            }
        }
    }
}
