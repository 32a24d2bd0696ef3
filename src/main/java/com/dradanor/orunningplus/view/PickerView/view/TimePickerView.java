package com.dradanor.orunningplus.view.PickerView.view;

import android.view.View;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.PickerView.builder.PickerOptions;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A picker of a date and time: one wheel per field the type switches on (year, month, day, hour,
 * minute, second), the years within the range dates, starting at the builder's date. Submit
 * reports the chosen date; fields without a wheel keep the starting date's value, and a day past
 * the end of the chosen month becomes its last day.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final WheelView[] fieldWheels = new WheelView[6];
    private final int[] firstValues = new int[6];
    private final Calendar start;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        int firstYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int lastYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{firstYear, lastYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            List<String> values = new ArrayList<>();
            for (int value = ranges[i][0]; value <= ranges[i][1]; value++) {
                values.add(i == 0 ? String.valueOf(value) : String.format("%02d", value));
            }
            firstValues[i] = ranges[i][0];
            WheelView wheel = addWheel(options.labels[i], options.cyclic[0]);
            wheel.setAdapter(new ArrayWheelAdapter<>(values));
            int current = start.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheel.setCurrentItem(Math.max(0, Math.min(values.size() - 1, current - firstValues[i])));
            fieldWheels[i] = wheel;
        }
    }

    @Override
    protected void returnData(View submit) {
        Calendar chosen = (Calendar) start.clone();
        int day = chosen.get(Calendar.DAY_OF_MONTH);
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (fieldWheels[i] == null) {
                continue;
            }
            int value = fieldWheels[i].getCurrentItem() + firstValues[i] - (i == 1 ? 1 : 0);
            if (i == 2) {
                day = value;
            } else {
                chosen.set(FIELDS[i], value);
            }
        }
        chosen.set(Calendar.DAY_OF_MONTH, Math.min(day, chosen.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), submit);
        }
    }
}
