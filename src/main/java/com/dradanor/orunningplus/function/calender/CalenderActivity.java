/*
 * Date picker: tapping a day shifts its date, formats it as yyyy-MM-dd and returns it to the
 * caller under "SELECT_DATE" with result code 2. A date after the current moment instead shows a
 * toast and leaves the screen open. Month paging goes to CalendarChangeListener and long presses
 * are only logged, so neither affects the result.
 */
package com.dradanor.orunningplus.function.calender;

import android.content.Intent;
import android.view.View;

import app.core.ViewIds;
import app.support.StringFormat;
import app.util.AppContext;
import app.util.AppLog;
import app.util2.DateFormatter;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.base.BaseActivity;
import com.dradanor.orunningplus.view.CalendarView.Day;
import com.dradanor.orunningplus.view.CalendarView.OneCalendarView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class CalenderActivity extends BaseActivity {

    public HashMap viewCache6;

    @Override
    public int getLayoutId() {
        return R.layout.activity_calender;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setToolbar(AppContext.AppHolder.getString(R.string.profile_date_pick), true);
        getIntent().getStringExtra("SELECT_DATE");
        OneCalendarView calenderView = (OneCalendarView) findView(ViewIds.ocv_calendar);
        calenderView.setOnCalendarChangeListener(new CalendarChangeListener());
        ((OneCalendarView) findView(ViewIds.ocv_calendar)).setOneCalendarClickListener(new OneCalendarView.OneCalendarClickListener() {

            @Override
            public void dateOnClick(Day day, int i) {
                // The null check guards only the getDate call; the Calendar below is always set
                // from date2.
                Date date2 = day != null ? day.getDate() : null;
                Calendar calender = Calendar.getInstance();
                calender.setTime(date2);
                // shift the picked date back by 1900 years
                calender.add(Calendar.YEAR, -1900);
                // For example, a Day date in year 3925 becomes 2025 here; the future check and the
                // formatted string both use this shifted date.
                Date date = calender.getTime();

                // Logs the date as the Day holds it, before the shift.
                AppLog.logger.log(StringFormat.newBuilder("dateOnClick   ").append(day != null ? day.getDate() : null).append(' ').toString());

                String formater = DateFormatter.format(date, "yyyy-MM-dd");
                Intent intent = new Intent();
                intent.putExtra("SELECT_DATE", formater);
                // The comparison uses the current instant, time of day included. A later date,
                // such as tomorrow, returns early, so neither setResult nor finish runs and the
                // user can pick again.
                if (date.compareTo(new Date()) > 0) {
                    String string = CalenderActivity.this.getString(R.string.select_future_date);
                    CalenderActivity.this.showToast(string);
                    return;
                }
                // The caller receives result code 2 together with the formatted date extra.
                CalenderActivity.this.setResult(2, intent);
                CalenderActivity.this.finish();
            }

            @Override
            public void dateOnLongClick(Day day, int i) {
                AppLog.logger.log("dateOnLongClick   ");
            }
        });
    }

    @Override
    public View findView(int i) {
        if (this.viewCache6 == null) {
            this.viewCache6 = new HashMap();
        }
        View view = (View) this.viewCache6.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache6.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
    }
}
