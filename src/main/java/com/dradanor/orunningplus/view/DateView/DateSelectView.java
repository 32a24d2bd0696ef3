/*
 * Keeps one Date and renders it as a day, a week range, a month or a year, depending on timeModel.
 * The constructor reads timeModel from the layout attributes, builds four TextViews in a row and
 * wires the arrows to step. step moves the date by one unit of the model, re-renders, then
 * notifies the listener, while setDayTime and setTimeModel only re-render. The icon's text and
 * click handling come from outside through setIconText and setIconListeren.
 */
package com.dradanor.orunningplus.view.DateView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.intersales.denverbfh14.R;

/**
 * A date strip: previous, the shown period, a calendar icon and next. The time model picks the
 * period one step moves: 0 a day, 1 a week, 2 a month, 3 a year. Previous and next move the date
 * and report it to the listener; the icon reports its clicks to the icon listener. A layout gives
 * the model as app:timeModel.
 */
public class DateSelectView extends LinearLayout {
    private final TextView previousView;
    private final TextView dateView;
    private final TextView iconView;
    private final TextView nextView;
    private Date date = new Date();
    private int timeModel;
    private onDateChageListener listener;
    private ClickInterface iconListener;

    public DateSelectView(Context context) {
        this(context, null);
    }

    public DateSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DateSelectView);
        // Defaults to 0, a day, when the layout gives no timeModel.
        timeModel = attributes.getInt(R.styleable.DateSelectView_timeModel, 0);
        // The value is read before recycle, so the TypedArray is not used after being returned to
        // the framework.
        attributes.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        previousView = addPart(context, "<", 0);
        dateView = addPart(context, "", 1);
        iconView = addPart(context, "", 0);
        nextView = addPart(context, ">", 0);
        previousView.setOnClickListener(v -> step(-1));
        nextView.setOnClickListener(v -> step(1));
        iconView.setOnClickListener(v -> {
            if (iconListener != null) {
                iconListener.onClick(v);
            }
        });
        showDate();
    }

    private TextView addPart(Context context, String text, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        // Weighted parts get zero width and share the leftover space, so only the date label
        // stretches while the arrows and icon wrap their text.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private void step(int direction) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Any model other than 1 to 3 moves by a day, matching the default pattern in showDate.
        int field = timeModel == 1 ? Calendar.WEEK_OF_YEAR : timeModel == 2 ? Calendar.MONTH
                : timeModel == 3 ? Calendar.YEAR : Calendar.DAY_OF_MONTH;
        // Calendar.add clamps the day when the target month is shorter: a 31st moved one month
        // ahead into a 30-day month lands on the 30th, and later steps keep that day.
        calendar.add(field, direction);
        date = calendar.getTime();
        showDate();
        if (listener != null) {
            listener.OnChage(date);
        }
    }

    private void showDate() {
        Locale locale = Locale.getDefault();
        if (timeModel == 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Sets the weekday to the locale's first day within the same week, then adding 6 days
            // gives its last day. With Monday first, a Thursday shows Monday to Sunday of that
            // week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            Date first = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", locale);
            dateView.setText(format.format(first) + " ~ " + format.format(calendar.getTime()));
        } else {
            String pattern = timeModel == 2 ? "yyyy-MM" : timeModel == 3 ? "yyyy" : "yyyy-MM-dd";
            dateView.setText(new SimpleDateFormat(pattern, locale).format(date));
        }
    }

    public void setTimeModel(int timeModel) {
        this.timeModel = timeModel;
        showDate();
    }

    /**
     * Shows the given date; the listener is not told.
     */
    public void setDayTime(Date date) {
        // Keeps the given object as is, and step replaces the field with a new Date rather than
        // changing it.
        this.date = date;
        showDate();
    }

    public void setIconText(String text) {
        iconView.setText(text);
    }

    public void setListener(onDateChageListener listener) {
        this.listener = listener;
    }

    public void setIconListeren(ClickInterface iconListener) {
        this.iconListener = iconListener;
    }

    public interface onDateChageListener {
        void OnChage(Date date);
    }

    public interface ClickInterface {
        void onClick(View view);
    }
}
