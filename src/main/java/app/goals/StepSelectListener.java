/*
 * Wheel listener for the step picker: it parses the string at the selected index of the displayed
 * list as an int and stores it in stepGoal. A null entry throws NullPointerException and a
 * non-numeric one throws NumberFormatException.
 */
package app.goals;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

import java.util.List;
import java.util.Objects;

public final class StepSelectListener implements OnItemSelectedListener {
    public final StepGoalFragment fragment;
    public final List items;

    public StepSelectListener(StepGoalFragment fragment, List stepList) {
        this.fragment = fragment;
        items = stepList;
    }

    @Override
    public void onItemSelected(int i) {
        fragment.stepGoal = Integer.parseInt(((String) Objects.requireNonNull(items.get(i))));
    }

}
