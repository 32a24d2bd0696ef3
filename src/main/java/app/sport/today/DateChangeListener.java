/*
 * Forwards every date change from the date selector straight to the fragment's changeDate, adding
 * no checks of its own.
 */
package app.sport.today;

import com.dradanor.orunningplus.view.DateView.DateSelectView;

import java.util.Date;

public final class DateChangeListener implements DateSelectView.onDateChageListener {
    public final SportFragment2 fragment;

    public DateChangeListener(SportFragment2 sportFragment2) {
        this.fragment = sportFragment2;
    }

    @Override
    public void OnChage(Date date) {
        this.fragment.changeDate(date);
    }
}
