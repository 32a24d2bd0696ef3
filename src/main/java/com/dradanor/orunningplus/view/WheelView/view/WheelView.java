/*
 * Draws and drives a wheel picker without scroll animation: the current index is its only position
 * state, and drawing shows that item plus two neighbours on each side at fixed row offsets.
 * Touches change the index in whole steps through moveBy, which wraps or clamps it and redraws.
 * The listener hears the index on finger up, whether or not it changed. The row height, derived
 * from text size and line spacing, sets both the measured height and the drag distance per step.
 */
package com.dradanor.orunningplus.view.WheelView.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

/**
 * A wheel of items: the current one in the middle between two dividers, its neighbours above and
 * below. Dragging moves one item per row height (wrapping around when cyclic), a tap above or
 * below the middle moves one item; when the finger lifts the listener gets the current index.
 */
public class WheelView extends View {
    /**
     * Rows drawn and measured for: the current item and two on each side, offsets -2 to 2.
     */
    private static final int VISIBLE_ITEMS = 5;

    public enum DividerType {
        FILL, WRAP
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentItem;
    /**
     * Wheels wrap unless told otherwise; PickerScrollView turns this off, and the pickers set it
     * from their options.
     */
    private boolean cyclic = true;
    private String label;
    private int textColorCenter = Color.BLACK;
    private final int textColorOut = Color.GRAY;
    /**
     * Rows are this many text sizes apart; it also sets the measured height.
     */
    private float lineSpacingMultiplier = 1.6f;
    private int textXOffset;
    private DividerType dividerType = DividerType.FILL;
    /**
     * The point from which drag steps are counted, moved by whole rows as steps are taken so
     * leftover movement carries over.
     */
    private float downY;
    /**
     * Whether this gesture already moved the wheel, which tells a tap from a drag when the finger
     * lifts.
     */
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18 sp converted to pixels, so row height and wheel size follow the user's font scale.
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. with a scaled density of 3, text is 54 pixels, a row 86.4 and the wanted height
        // 432; resolveSize then keeps within the parent's limit.
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        // The width is whatever the parent offers; the wheel has no content width of its own.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f + textXOffset;
        paint.setColor(textColorOut);
        // WRAP draws the dividers across only the middle half of the width.
        float left = dividerType == DividerType.FILL ? 0 : getWidth() / 4f;
        float right = dividerType == DividerType.FILL ? getWidth() : getWidth() * 3 / 4f;
        // The dividers sit half a row above and below the centre, framing the current item.
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, paint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, paint);
        if (count == 0) {
            return;
        }
        // Half of ascent plus descent is negative; subtracting it centres each text vertically on
        // its row instead of standing it on the row's middle.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int offset = -VISIBLE_ITEMS / 2; offset <= VISIBLE_ITEMS / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) {
                // Double modulo keeps negative indexes in range: with 10 items, current 0 and
                // offset -2 gives index 8.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // Non-cyclic wheels leave rows past either end blank.
                continue;
            }
            String text = String.valueOf(adapter.getItem(index));
            if (offset == 0) {
                paint.setColor(textColorCenter);
                if (label != null) {
                    // The label is appended only to the middle item, so it follows the selection.
                    text = text + " " + label;
                }
            } else {
                paint.setColor(textColorOut);
            }
            canvas.drawText(text, centerX, centerY + offset * itemHeight - baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so only single-pointer events match these cases; everything
        // else goes to View's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up gives positive steps, toward later items; the cast truncates toward
                // zero, so less than a row of drag does nothing yet.
                int steps = (int) ((downY - event.getY()) / itemHeight());
                if (steps != 0) {
                    moveBy(steps);
                    // Only the rows used are taken off the start point, e.g. a drag of 2.5 rows
                    // moves 2 items and keeps half a row toward the next.
                    downY -= steps * itemHeight();
                    moved = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap more than half a row from the centre counts as a press on the row above or
                // below and moves one item that way.
                if (!moved) {
                    float fromCenter = event.getY() - getHeight() / 2f;
                    if (Math.abs(fromCenter) > itemHeight() / 2) {
                        moveBy(fromCenter > 0 ? 1 : -1);
                    }
                }
                // Reported on every finger up, even when the index did not change, but never for
                // an empty wheel.
                if (onItemSelectedListener != null && count() > 0) {
                    onItemSelectedListener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int steps) {
        int count = count();
        if (count == 0) {
            return;
        }
        int index = currentItem + steps;
        // Cyclic wheels wrap, others stop at the ends: with 10 items, index 8 plus 5 becomes 3
        // when cyclic and 9 otherwise.
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Only an index past the new list's end is pulled back to its last item; a smaller index
        // set earlier survives the adapter change.
        if (currentItem >= count()) {
            currentItem = Math.max(0, count() - 1);
        }
        requestLayout();
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        // The index is stored unchecked, and getCurrentItem returns it as is.
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        // Changes the row height, so the wheel is measured again.
        requestLayout();
    }

    public void setTextXOffset(int offset) {
        this.textXOffset = offset;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }
}
