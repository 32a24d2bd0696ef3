/*
 * Builds a custom dialog entirely in code. The constructor creates every child view and wires the
 * check box and both buttons to forward to whichever listener is set when the event happens, so
 * the setters may be called before or after show. onCreate only stacks the views vertically and
 * sets them as the content. The chained setters change text or visibility and return the dialog.
 * The button handlers never dismiss it, so the listener must do so.
 */
package com.dradanor.orunningplus.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intersales.denverbfh14.R;

/**
 * The app's dialog: a title, a message, an optional edit field and check box, and a bottom row with
 * a negative and a positive button (only the positive one when single). The buttons report to the
 * OnClickBottomListener; the dialog stays open until a listener dismisses it.
 */
public class CommonDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final EditText editText;
    private final CheckBox checkBox;
    private final Button negativeButton;
    private final Button positiveButton;
    private OnClickBottomListener onClickBottomListener;
    private OnCheckBoxListener onCheckBoxListener;

    public CommonDialog(Context context, boolean showEdit, boolean showCheckBox) {
        super(context);
        // The window feature is requested before onCreate sets the content, and it drops the
        // platform title bar because titleView takes its place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        messageView = new TextView(context);
        messageView.setPadding(0, 24, 0, 24);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // GONE fields take no space in the layout; whether they show is chosen here, at
        // construction.
        editText.setVisibility(showEdit ? View.VISIBLE : View.GONE);
        checkBox = new CheckBox(context);
        checkBox.setText(R.string.common_dialog_no_remind);
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // The listener is looked up at event time, so one set later still receives changes; with
        // none set, the change is ignored.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (onCheckBoxListener != null) {
                onCheckBoxListener.onCheckBoxEnable(checked);
            }
        });
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        // Both buttons only forward to onClickBottomListener, and with no listener a click does
        // nothing.
        negativeButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onCancelClick();
            }
        });
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        positiveButton.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onOkClick();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(getContext());
        // Equal weights over zero width split the row in half, and the positive button gets its
        // own copy of the params. When setSingle hides the negative button, the positive one fills
        // the row.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, half);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(half));
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        root.setBackgroundColor(Color.WHITE);
        root.addView(titleView);
        root.addView(messageView);
        // Both the edit field and the check box are always added, and their visibility from the
        // constructor decides whether they show.
        root.addView(editText);
        root.addView(checkBox);
        root.addView(buttons);
        setContentView(root);
    }

    public CommonDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public CommonDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public CommonDialog setPositiveText(String text) {
        positiveButton.setText(text);
        return this;
    }

    public CommonDialog setNegtiveText(String text) {
        negativeButton.setText(text);
        return this;
    }

    /**
     * A single dialog shows only the positive button.
     */
    public CommonDialog setSingle(boolean single) {
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    public CommonDialog setOnonCheckBoxListener(OnCheckBoxListener listener) {
        this.onCheckBoxListener = listener;
        return this;
    }

    /**
     * Returns the field itself, so a listener can read the typed text, for example in onOkClick.
     */
    public EditText getEditText() {
        return editText;
    }

    public interface OnClickBottomListener {
        void onOkClick();

        void onCancelClick();
    }

    public interface OnCheckBoxListener {
        void onCheckBoxEnable(boolean checked);
    }
}
