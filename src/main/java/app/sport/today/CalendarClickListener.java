/*
 * Opens the calendar screen when the date view is clicked, passing the fragment's selected date as
 * a dashed date string under "SELECT_DATE".
 */
package app.sport.today;

import android.content.Intent;
import android.view.View;

import app.util.DateUtils;

import com.dradanor.orunningplus.function.calender.CalenderActivity;
import com.dradanor.orunningplus.view.DateView.DateSelectView;

public final class CalendarClickListener implements DateSelectView.ClickInterface {
    public final SportFragment2 fragment;

    public CalendarClickListener(SportFragment2 sportFragment2) {
        this.fragment = sportFragment2;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), CalenderActivity.class);
        intent.putExtra("SELECT_DATE", DateUtils.helper.formatDateDashed(this.fragment.selectedDate));
        // The fragment sees request code 1 when the calendar returns its result.
        this.fragment.startActivityForResult(intent, 1);
    }
}
