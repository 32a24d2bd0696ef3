/*
 * Wheel listener for the sleep hour picker: it stores the text at the selected index of the
 * fragment's hour list in hours, and it throws NullPointerException on a null entry. The number is
 * parsed only when Next is pressed.
 */
package app.goals;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

import java.util.List;
import java.util.Objects;

public final class SleepHourListener implements OnItemSelectedListener {
    public final SleepGoalFragment fragment;
    public final List items;

    public SleepHourListener(SleepGoalFragment fragment, List hoursList) {
        this.fragment = fragment;
        items = hoursList;
    }

    @Override
    public void onItemSelected(int i) {
        fragment.hours = (String) Objects.requireNonNull(items.get(i));
    }
}
