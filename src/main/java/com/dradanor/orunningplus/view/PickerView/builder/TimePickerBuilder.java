/*
 * Chains setters over one PickerOptions and hands it to a new TimePickerView in build; the
 * listener is fixed at construction. The time picker reads its fields, range, labels, cyclic flag
 * and start date once, in its constructor, so those setters take effect only when called before
 * build.
 */
package com.dradanor.orunningplus.view.PickerView.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.dradanor.orunningplus.view.PickerView.listener.OnTimeSelectListener;
import com.dradanor.orunningplus.view.PickerView.view.TimePickerView;

import java.util.Calendar;

/**
 * Collects the look, the fields, the range and the starting date of a time picker, then builds
 * it.
 */
public class TimePickerBuilder {
    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    /**
     * The title's setTextSize gets this number as is, so it is a size in scaled pixels; the
     * default is 18.
     */
    public TimePickerBuilder setTitleSize(int size) {
        options.titleSize = size;
        return this;
    }

    public TimePickerBuilder setTitleColor(int color) {
        options.titleColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        options.submitText = text;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public TimePickerBuilder setCancelText(String text) {
        options.cancelText = text;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        options.bgColor = color;
        return this;
    }

    /**
     * When true, a tap on the dimmed area around the picker closes it without reporting a date.
     */
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        options.outSideCancelable = cancelable;
        return this;
    }

    /**
     * Sets the one flag that every wheel of the time picker uses; the picker never reads the other
     * two slots.
     */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        options.cyclic[0] = cyclic;
        return this;
    }

    /**
     * The start position of each wheel, cloned by the picker; without it the current time is used,
     * and fields without a wheel keep this date's value on submit.
     */
    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /**
     * Only the years are taken from these dates, as the first and last entries of the year wheel;
     * a null date falls back to 1900 or 2100.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        options.decorView = decorView;
        return this;
    }

    /**
     * Six flags in the order year, month, day, hour, minute, second; the picker reads indexes 0 to
     * 5, so the array needs at least six entries.
     */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    /**
     * Each label is shown after the middle item of its field's wheel; null shows none.
     */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
        options.labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    /**
     * Labels always stand beside the middle item only.
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        // The flag is ignored.
        return this;
    }

    /**
     * The picker is always shown in the decor view, never as a dialog.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        // The flag is ignored.
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
