/*
 * Wheel listener for the sleep minute picker: it stores the text at the selected index of the
 * fragment's minute list in minutes, and it throws NullPointerException on a null entry. The
 * number is parsed only when Next is pressed.
 */
package app.goals;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

import java.util.List;
import java.util.Objects;

public final class SleepMinuteListener implements OnItemSelectedListener {
    public final SleepGoalFragment fragment;
    public final List items;

    public SleepMinuteListener(SleepGoalFragment fragment, List minutesList) {
        this.fragment = fragment;
        items = minutesList;
    }

    @Override
    public void onItemSelected(int i) {
        fragment.minutes = (String) Objects.requireNonNull(items.get(i));
    }
}
