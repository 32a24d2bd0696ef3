/*
 * Lays out one row per SleepLineChartData: a label taken from the item's date string, and a
 * SleepLine that fills the rest of the row. setData only stores the list, context and type, and
 * nothing changes on screen until setView rebuilds the rows. Each SleepLine splits its width
 * between the stretches in proportion to their subTime and colours each stretch by its sleepMode.
 */
package com.dradanor.orunningplus.view.LinChart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep chart of a week (type 0) or a month (type 1): one row a day, its date and a line made
 * of the night's stretches, each as long as its minutes and coloured by its mode.
 */
public class LinChartLayout extends LinearLayout {
    /**
     * One colour per sleepMode from 0 to 2; any other mode falls back to UNKNOWN_MODE_COLOR.
     */
    private static final int[] MODE_COLORS = {0xFFFFC107, 0xFF42A5F5, 0xFF1A237E};
    private static final int UNKNOWN_MODE_COLOR = 0xFF9E9E9E;
    /**
     * Empty until setData, so a setView call before it adds no rows.
     */
    private List<SleepLineChartData> items = new ArrayList<>();
    private Context viewContext;
    private int type;

    public LinChartLayout(Context context) {
        this(context, null);
    }

    public LinChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewContext = context;
    }

    public void setData(List<SleepLineChartData> items, Context context, int type) {
        this.items = items;
        this.viewContext = context;
        this.type = type;
    }

    /**
     * Replaces the rows with those of the data last set.
     */
    public void setView() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            SleepLineChartData item = items.get(i);
            LinearLayout row = new LinearLayout(viewContext);
            TextView label = new TextView(viewContext);
            String date = item.date;
            // A date of 10 or more characters shows characters 5 to 9 for type 0 and 8 to 9 for
            // any other type, which for yyyy-MM-dd text is MM-dd and dd. A null or shorter date
            // shows the 1-based row number.
            label.setText(date != null && date.length() >= 10 ? date.substring(type == 0 ? 5 : 8, 10) : String.valueOf(i + 1));
            label.setMinWidth(120);
            row.addView(label);
            // Zero width with weight 1 gives the line all the width beside the label, at a fixed
            // height of 24 pixels.
            row.addView(new SleepLine(viewContext, item.sleepDataList), new LayoutParams(0, 24, 1));
            addView(row);
        }
    }

    private static final class SleepLine extends View {
        private final Paint paint = new Paint();
        private final List<SleepData> stretches;

        SleepLine(Context context, List<SleepData> stretches) {
            super(context);
            this.stretches = stretches;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (stretches == null) {
                return;
            }
            // Widths are shares of the summed subTime: stretches of 60, 120 and 60 on a 480-pixel
            // line get 120, 240 and 120 pixels.
            float total = 0;
            for (SleepData stretch : stretches) {
                total += stretch.subTime;
            }
            float left = 0;
            for (SleepData stretch : stretches) {
                // A zero total gives every stretch zero width instead of dividing by zero.
                float width = total == 0 ? 0 : getWidth() * stretch.subTime / total;
                int mode = stretch.sleepMode;
                paint.setColor(mode >= 0 && mode < MODE_COLORS.length ? MODE_COLORS[mode] : UNKNOWN_MODE_COLOR);
                canvas.drawRect(left, 0, left + width, getHeight(), paint);
                // Each rectangle starts where the previous one ended, so the stretches sit end to
                // end in list order.
                left += width;
            }
        }
    }
}
