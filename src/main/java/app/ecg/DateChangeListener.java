/*
 * Reacts to a new day picked in the ECG date selector. It stores that date in
 * EcgFragment.selectedDate and then calls initListeners, which reloads the list through the
 * presenter for that date.
 */
package app.ecg;

import com.dradanor.orunningplus.view.DateView.DateSelectView;

import java.util.Date;
import java.util.Objects;

import s.u.c.h;

public final class DateChangeListener implements DateSelectView.onDateChageListener {
    public final EcgFragment fragment;

    public DateChangeListener(EcgFragment ecgFragment) {
        this.fragment = ecgFragment;
    }

    @Override
    public void OnChage(Date date) {
        h.e(date, "date");
        EcgFragment ecgFragment = this.fragment;
        Objects.requireNonNull(ecgFragment);
        h.e(date, "<set-?>");
        // The date must be stored before initListeners runs, because that method reads
        // selectedDate.
        ecgFragment.selectedDate = date;
        this.fragment.initListeners();
    }
}
