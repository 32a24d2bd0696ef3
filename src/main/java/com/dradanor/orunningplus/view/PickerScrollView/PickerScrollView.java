/*
 * Wraps a non-cyclic wheel so that each time the user lifts a finger, the index the wheel rests on
 * is turned back into the matching text from the list last passed to setData. That text is then
 * handed to the listener.
 */
package com.dradanor.orunningplus.view.PickerScrollView;

import android.content.Context;
import android.util.AttributeSet;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import java.util.List;

/**
 * A wheel of texts that reports the text it settles on.
 */
public class PickerScrollView extends WheelView {
    private List<String> data;
    private onSelectListener onSelectListener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Non-cyclic, so the wheel stops at the first and last text instead of wrapping around.
        setCyclic(false);
        setOnItemSelectedListener(index -> {
            if (onSelectListener != null) {
                // Reads the list given to setData at the moment of each report; the wheel reports
                // only while it has at least one item, so an empty or unset list never reaches
                // get.
                onSelectListener.onSelect(data.get(index));
            }
        });
    }

    /**
     * Shows the texts, starting at the first one.
     */
    public void setData(List<String> data) {
        this.data = data;
        // Set before the adapter so the wheel starts at the top; setAdapter by itself would only
        // clamp the old index into the new list's range.
        setCurrentItem(0);
        setAdapter(new ArrayWheelAdapter<>(data));
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.onSelectListener = listener;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
