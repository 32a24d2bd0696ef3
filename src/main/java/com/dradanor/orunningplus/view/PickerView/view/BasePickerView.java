/*
 * Builds the picker's whole view tree once, in the constructor, from the options: a full-screen
 * frame tinted translucent black holding, at its bottom, a vertical panel of the button bar over a
 * horizontal row that subclasses fill through addWheel. show adds the frame to the options' decor
 * view, and dismiss removes it from whatever parent it has. Both do nothing when the picker is
 * already in that state, so either can be called repeatedly. Subclasses supply returnData, which
 * submit calls before closing.
 */
package com.dradanor.orunningplus.view.PickerView.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradanor.orunningplus.view.PickerView.builder.PickerOptions;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

/**
 * A picker shown at the bottom of the decor view over a dimmed backdrop: a bar with cancel, the
 * title and submit, above a row of wheels. Cancel (and a tap on the backdrop when the picker is
 * outside-cancelable) closes it; submit hands the chosen values on, then closes it.
 */
public abstract class BasePickerView {
    protected final PickerOptions options;
    protected final LinearLayout wheels;
    private final FrameLayout root;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        TextView cancel = barText(context, options.cancelText, options.cancelColor);
        // Cancel only closes; returnData is not called, so no listener hears of it.
        cancel.setOnClickListener(v -> dismiss());
        TextView title = barText(context, options.titleText, options.titleColor);
        title.setTextSize(options.titleSize);
        title.setCompoundDrawablesWithIntrinsicBounds(options.icon, 0, 0, 0);
        TextView submit = barText(context, options.submitText, options.submitColor);
        submit.setOnClickListener(v -> {
            // The listener runs while the picker is still shown; the picker is removed only after
            // returnData returns.
            returnData(v);
            dismiss();
        });
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.addView(cancel);
        // Zero width with weight 1 lets the title take all the space between the two buttons,
        // which keep their text width.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        wheels.setBackgroundColor(options.bgColor);
        LinearLayout picker = new LinearLayout(context);
        picker.setOrientation(LinearLayout.VERTICAL);
        // Clickable so taps on the panel are consumed here and do not fall through to the
        // backdrop, whose listener could close the picker.
        picker.setClickable(true);
        picker.addView(bar);
        picker.addView(wheels);
        root = new FrameLayout(context);
        root.setBackgroundColor(0x60000000);
        root.setOnClickListener(v -> {
            // Read at tap time, so changing outSideCancelable after construction still takes
            // effect.
            if (options.outSideCancelable) {
                dismiss();
            }
        });
        root.addView(picker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView barText(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // The padding values are raw pixels.
        view.setPadding(32, 24, 32, 24);
        return view;
    }

    /**
     * Every wheel gets equal weight, so n wheels split the row into n equal columns; the centre
     * text colour is copied from the options at this moment.
     */
    protected WheelView addWheel(String label, boolean cyclic) {
        WheelView wheel = new WheelView(options.context);
        wheel.setLabel(label);
        wheel.setCyclic(cyclic);
        wheel.setTextColorCenter(options.textColorCenter);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected abstract void returnData(View submit);

    public void show() {
        // The parent check keeps a second show from adding the frame again, which would throw
        // because a view can have only one parent.
        if (root.getParent() == null) {
            // The decor view is resolved here, on the first show, when none was set on the
            // builder.
            options.decorView().addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Nothing happens when the picker is not shown.
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
