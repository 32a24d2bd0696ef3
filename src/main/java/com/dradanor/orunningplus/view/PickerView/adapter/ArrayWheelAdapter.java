/*
 * Gives a wheel the size of a list and its items by index, holding the list it was given.
 */
package com.dradanor.orunningplus.view.PickerView.adapter;

import java.util.List;

/**
 * The items of a wheel, from a list.
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public Object getItem(int index) {
        // An index outside the list gives an empty string instead of throwing, so a wheel never
        // fails while drawing an out-of-range row.
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
