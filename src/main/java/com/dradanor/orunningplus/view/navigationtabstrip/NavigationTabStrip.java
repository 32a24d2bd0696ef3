/*
 * Shows one TextView per title in a row, each taking an equal share of the width, and paints a bar
 * along the bottom under the selected one. setTitles rebuilds the tabs and routes each click to
 * setTabIndex. setTabIndex stores tabIndex, redraws and reports the choice to the listener.
 * dispatchDraw reads tabIndex to place the bar. setTitles has to run first, since setTabIndex
 * ignores an index that has no tab.
 */
package com.dradanor.orunningplus.view.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles with a strip under the selected one. Selecting a tab, by a click or by
 * setTabIndex, tells the listener that the selection starts and then that it ends.
 */
public class NavigationTabStrip extends LinearLayout {
    private final Paint stripPaint = new Paint();
    private OnTabStripSelectedIndexListener listener;
    private int tabIndex;

    public NavigationTabStrip(Context context) {
        this(context, null);
    }

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stripPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
    }

    public void setTitles(int... titleResIds) {
        removeAllViews();
        for (int i = 0; i < titleResIds.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titleResIds[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(8, 24, 8, 24);
            // A per-tab copy of i, because the click lambda needs an effectively final value.
            int index = i;
            // Clicks pass force false, so tapping the already selected tab does nothing.
            tab.setOnClickListener(v -> setTabIndex(index, false));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Keeps the old selection while it is still in range, else clamps it: tabIndex 4 with 3
        // titles becomes 2, and no titles gives 0. The listener is not told of this change.
        tabIndex = Math.min(tabIndex, Math.max(0, titleResIds.length - 1));
        invalidate();
    }

    /**
     * Selects the tab; the listener is told unless the tab is already selected and force is
     * false.
     */
    public void setTabIndex(int index, boolean force) {
        // With force true the current tab can be reported again.
        if (index < 0 || index >= getChildCount() || (index == tabIndex && !force)) {
            return;
        }
        tabIndex = index;
        invalidate();
        if (listener != null) {
            String title = ((TextView) getChildAt(index)).getText().toString();
            listener.onStartTabSelected(title, index);
            listener.onEndTabSelected(title, index);
        }
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() > 0) {
            float width = getWidth() / (float) getChildCount();
            // Width 300, 3 tabs and tabIndex 1 give a bar from x 100 to 200 covering the bottom 6
            // pixels.
            canvas.drawRect(tabIndex * width, getHeight() - 6, (tabIndex + 1) * width, getHeight(), stripPaint);
        }
    }

    /**
     * setTabIndex calls both methods back to back, start before end, with the same title and
     * index.
     */
    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }
}
