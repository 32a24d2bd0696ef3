/*
 * Rebuilds the day wheel whenever a month is picked. The month number is written into the
 * fragment. The shared day list is then refilled with 1 up to the month length for the fragment's
 * current birthYear and handed to a new adapter on wv_one.
 */
package app.onboarding;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import java.util.List;

import app.core.ViewIds;
import app.util.DateUtils;

public final class BirthMonthListener implements OnItemSelectedListener {
    public final BirthdayFragment fragment;
    public final List dayList;

    public BirthMonthListener(BirthdayFragment fragment, List dayList) {
        this.fragment = fragment;
        this.dayList = dayList;
    }

    @Override
    public void onItemSelected(int index) {
        int month = index + 1;
        fragment.birthMonth = month;

        // Refill the day wheel with the days of the chosen month
        int day = 1;
        int daysInMonth = DateUtils.helper.daysInMonth(fragment.birthYear, month);
        dayList.clear();
        // If daysInMonth is below 1 the list stays empty, and for 30 it holds "1" to "30".
        // birthDay keeps its old value, and only the wheel's entries change.
        if (1 <= daysInMonth) {
            for (; ; ) {
                dayList.add(String.valueOf(day));
                if (day == daysInMonth) {
                    break;
                }
                ++day;
            }
        }
        WheelView view = (WheelView) fragment._$_findCachedViewById(ViewIds.wv_one);
        view.setAdapter(new ArrayWheelAdapter(dayList));
    }
}
