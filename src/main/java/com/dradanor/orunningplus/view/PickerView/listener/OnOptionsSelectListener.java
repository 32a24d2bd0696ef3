package com.dradanor.orunningplus.view.PickerView.listener;

import android.view.View;

/**
 * Told the index chosen on each wheel of an options picker when its submit button is pressed.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
