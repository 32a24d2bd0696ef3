package com.dradanor.orunningplus.view.PickerView.view;

import android.view.View;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.PickerView.builder.PickerOptions;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import java.util.List;

/**
 * A picker of up to three independent option wheels; submit reports the index of each (0 for a
 * wheel that is not there).
 */
public class OptionsPickerView extends BasePickerView {
    private final WheelView[] optionWheels = new WheelView[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /**
     * One wheel for each list that is not null, starting at the builder's selected options.
     */
    public void setNPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        wheels.removeAllViews();
        List<?>[] lists = {options1Items, options2Items, options3Items};
        for (int i = 0; i < 3; i++) {
            optionWheels[i] = null;
            if (lists[i] != null) {
                WheelView wheel = addWheel(options.labels[i], options.cyclic[i]);
                wheel.setAdapter(new ArrayWheelAdapter<>(lists[i]));
                wheel.setCurrentItem(Math.min(options.selectOptions[i], Math.max(0, lists[i].size() - 1)));
                optionWheels[i] = wheel;
            }
        }
    }

    @Override
    protected void returnData(View submit) {
        if (options.optionsSelectListener != null) {
            int[] chosen = new int[3];
            for (int i = 0; i < 3; i++) {
                chosen[i] = optionWheels[i] == null ? 0 : optionWheels[i].getCurrentItem();
            }
            options.optionsSelectListener.onOptionsSelect(chosen[0], chosen[1], chosen[2], submit);
        }
    }
}
