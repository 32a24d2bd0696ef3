/*
 * Receives a picker selection on the reminder screen and writes it into the activity's fields and
 * the matching label. pickerType decides what was picked: 0 means the interval, which uses only
 * the first column. The activity's startType or endType means a start or end time, with the hour
 * taken from firstOptions and the minute from secondOptions. Each chosen entry is parsed with
 * Integer.parseInt, so the lists must hold numeric strings or a NumberFormatException is thrown.
 */
package app.settings;

import android.view.View;

import app.core.ViewIds;

import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.List;

public final class ReminderOptionsListener implements OnOptionsSelectListener {
    public final ReminderSetActivity activity;
    public final int pickerType;
    public final List<String> firstOptions;
    public final String unit;
    public final List<String> secondOptions;
    public final String separator;

    public ReminderOptionsListener(ReminderSetActivity activity, int pickerType, List<String> firstOptions,
                                   String unit, List<String> secondOptions, String separator) {
        this.activity = activity;
        this.pickerType = pickerType;
        this.firstOptions = firstOptions;
        this.unit = unit;
        this.secondOptions = secondOptions;
        this.separator = separator;
    }

    @Override
    public final void onOptionsSelect(int options1, int option2, int options3, View v) {
        ThemeTextView textView;
        String text;
        // Type 0 is tested first, so if startType or endType were also 0, the interval
        // branch would win.
        if (pickerType == 0) {
            // options1 indexes firstOptions directly, so it must lie within that list's size.
            activity.interval = Integer.parseInt(firstOptions.get(options1));
            textView = (ThemeTextView) activity._$_findCachedViewById(ViewIds.tv_time_interval);
            text = new StringBuilder().append(activity.interval).append(' ').append(unit).toString();
        } else if (pickerType == activity.startType) {
            activity.startHour = Integer.parseInt(firstOptions.get(options1));
            activity.startMinute = Integer.parseInt(secondOptions.get(option2));
            // Hour 8, separator "h", minute 5 and unit "min" give "8 h 5 min"; minutes are not
            // zero-padded.
            activity.startTime = activity.startHour + " " + separator + " " + activity.startMinute + " " + unit;
            textView = (ThemeTextView) activity._$_findCachedViewById(ViewIds.tv_time_start);
            text = activity.startTime;
        } else if (pickerType == activity.endType) {
            activity.endHour = Integer.parseInt(firstOptions.get(options1));
            activity.endMinute = Integer.parseInt(secondOptions.get(option2));
            activity.endTime = activity.endHour + " " + separator + " " + activity.endMinute + " " + unit;
            textView = (ThemeTextView) activity._$_findCachedViewById(ViewIds.tv_time_end);
            text = activity.endTime;
        } else {
            // Any other pickerType leaves both the activity and the labels untouched.
            return;
        }
        // Every path that reaches here has set both textView and text, so a single setText serves
        // all three branches.
        textView.setText(text);
    }
}
