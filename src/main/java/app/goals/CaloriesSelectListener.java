/*
 * Wheel listener for the calorie picker: it parses the string at the selected index of the same
 * list the wheel displays and stores it as a float in the fragment's caloriesGoal.
 */
package app.goals;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

import java.util.List;

public final class CaloriesSelectListener implements OnItemSelectedListener {
    public final CaloriesGoalFragment fragment;
    public final List items;

    public CaloriesSelectListener(CaloriesGoalFragment fragment, List stepList) {
        this.fragment = fragment;
        items = stepList;
    }

    @Override
    public void onItemSelected(int i) {
        fragment.caloriesGoal = Float.parseFloat(((String) items.get(i)));

    }
}
