package com.dradanor.orunningplus.view.WheelView.listener;

/**
 * Told the index a wheel settled on after the user moved it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
