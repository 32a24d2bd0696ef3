package com.dradanor.orunningplus.view.Progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dradanor.orunningplus.bean.SleepChart;

import java.util.List;

/**
 * A bar of three levels (low, normal, high) with a marker at a position from 0 to 100 (outside
 * that range it stops at the ends); for blood pressure, a marker for each of the diastolic and
 * systolic values, placed on a 0 to 200 mmHg scale. Given a night's sleep segments, it shows them
 * instead, side by side, each as long as its minutes and in its colour.
 */
public class LevelProgressBar extends View {
    private static final int[] LEVEL_COLORS = {0xFF42A5F5, 0xFF66BB6A, 0xFFEF5350};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] markers = {0};
    private List<SleepChart> sleepList;

    public LevelProgressBar(Context context) {
        this(context, null);
    }

    public LevelProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSleepList(List<SleepChart> sleepList) {
        this.sleepList = sleepList;
        invalidate();
    }

    public void setCurrX(int position) {
        markers = new int[]{position};
        invalidate();
    }

    public void setCurrXBP(int dbp, int sbp) {
        markers = new int[]{dbp / 2, sbp / 2};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sleepList != null) {
            float total = 0;
            for (SleepChart segment : sleepList) {
                total += segment.getTime();
            }
            float left = 0;
            for (SleepChart segment : sleepList) {
                float width = total == 0 ? 0 : getWidth() * segment.getTime() / total;
                paint.setColor(segment.getColor());
                canvas.drawRect(left, 0, left + width, getHeight(), paint);
                left += width;
            }
            return;
        }
        float barTop = getHeight() / 2f;
        float levelWidth = getWidth() / (float) LEVEL_COLORS.length;
        for (int i = 0; i < LEVEL_COLORS.length; i++) {
            paint.setColor(LEVEL_COLORS[i]);
            canvas.drawRect(i * levelWidth, barTop, (i + 1) * levelWidth, getHeight(), paint);
        }
        paint.setColor(Color.DKGRAY);
        for (int marker : markers) {
            float x = getWidth() * Math.max(0, Math.min(100, marker)) / 100f;
            canvas.drawRect(x - 3, 0, x + 3, barTop, paint);
        }
    }
}
