/*
 * Fills one PickerOptions through chained setters, each returning the builder, and passes it to a
 * new OptionsPickerView in build. The listener is fixed at construction; every other value keeps
 * its PickerOptions default unless set. The picker keeps the same options object, so a setter
 * called after build still changes what it reads later, such as the start indexes used by
 * setNPicker.
 */
package com.dradanor.orunningplus.view.PickerView.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener;
import com.dradanor.orunningplus.view.PickerView.view.OptionsPickerView;

/**
 * Collects the look and the starting choice of an options picker, then builds it.
 */
public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        // Unless setDecorView is called, the context must be an Activity, since the picker
        // otherwise finds its decor view by casting the context.
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        options.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        options.submitText = text;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        options.cancelText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        options.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    /**
     * A drawable resource id shown left of the title; 0, the default, shows none.
     */
    public OptionsPickerBuilder setIcon(int icon) {
        options.icon = icon;
        return this;
    }

    /**
     * Where show adds the picker; without it the activity's content view is used.
     */
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    /**
     * Sets only the first wheel's start index; the others keep what was set before, 0 by default.
     */
    public OptionsPickerBuilder setSelectOptions(int option1) {
        options.selectOptions[0] = option1;
        return this;
    }

    /**
     * A start index beyond a wheel's list is clamped to its last item by setNPicker, e.g. 7 on a
     * list of 5 starts at index 4.
     */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
        options.selectOptions[0] = option1;
        options.selectOptions[1] = option2;
        return this;
    }

    /**
     * Labels go with the three wheels in order; setNPicker reads only the first three of the six
     * slots.
     */
    public OptionsPickerBuilder setLabels(String label1, String label2, String label3) {
        options.labels[0] = label1;
        options.labels[1] = label2;
        options.labels[2] = label3;
        return this;
    }

    public OptionsPickerBuilder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        // Replaces the whole array, one flag per wheel in the same order as the lists given to
        // setNPicker.
        options.cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
        return this;
    }

    /**
     * Labels always stand beside the middle item only.
     */
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        // The flag is ignored and nothing is stored.
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(options);
    }
}
