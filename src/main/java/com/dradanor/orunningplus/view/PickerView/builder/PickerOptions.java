/*
 * Holds one picker's settings as public mutable fields that a builder writes and a picker reads.
 * The arrays are indexed by wheel, in the order year, month, day, hour, minute, second for time
 * pickers.
 */
package com.dradanor.orunningplus.view.PickerView.builder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener;
import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * What the picker builders collect for the picker they build.
 */
public class PickerOptions {
    public final Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public ViewGroup decorView;
    public String titleText = "";
    public String submitText;
    public String cancelText;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleBgColor = Color.LTGRAY;
    public int bgColor = Color.WHITE;
    public int textColorCenter = Color.BLACK;
    public int titleSize = 18;
    public int icon;
    public boolean outSideCancelable = true;
    /**
     * One flag per wheel; the time picker reads only the first, for all of its wheels.
     */
    public boolean[] cyclic = new boolean[3];
    public int[] selectOptions = new int[3];
    public String[] labels = new String[6];
    /**
     * Which of the six time fields get a wheel; by default year, month and day.
     */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;

    public PickerOptions(Context context) {
        this.context = context;
        // Button texts default to the platform's localized OK and Cancel strings.
        submitText = context.getString(android.R.string.ok);
        cancelText = context.getString(android.R.string.cancel);
    }

    public ViewGroup decorView() {
        if (decorView == null) {
            // Looked up on first use and then kept; without an explicit decor view the context
            // must be an Activity, or this cast throws ClassCastException.
            decorView = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return decorView;
    }
}
