/*
 * Reacts to selections on the distance-goal picker wheels. Mode 0 parses the chosen text into the
 * fragment's distance goal. Mode 1 rebuilds the values list with 59 distances for the chosen unit,
 * puts it in a new adapter on the distance wheel, and saves the position as the unit.
 */
package unnamed;

import app.goals.DistanceGoalFragment;
import app.core.ViewIds;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import java.util.List;

public final class UnitWheelListener implements OnItemSelectedListener {
    // 0: store the picked distance, 1: refill the distance wheel for the picked unit
    public final int mode;
    public final Object fragment;
    public final Object values;

    public UnitWheelListener(int mode, Object fragment, Object values) {
        this.mode = mode;
        this.fragment = fragment;
        this.values = values;
    }

    @Override 
    public final void onItemSelected(int position) {
        switch (mode) {
            case 0: {
                DistanceGoalFragment goalFragment = (DistanceGoalFragment) this.fragment;
                final String text = (String) ((List<String>) this.values).get(position);
                // get throws if the position is outside the list, and parseFloat throws
                // NumberFormatException on text that is not a number.
                goalFragment.distanceGoal = (text != null) ? Float.parseFloat(text) : null;
                return;
            }
            case 1: {
                ((List<Object>) values).clear();
                if (position == 0) {
                    // i counts tenths, so 10 to 300 in steps of 5 gives 59 values, 1.0 to 30.0 in
                    // 0.5 steps.
                    for (int i = 10; i <= 300; i += 5) {
                        float distanceKilometer = (float) i / 10f;
                        ((List<Object>) values).add(String.valueOf(distanceKilometer));
                    }
                } else {
                    // The same 59 tenths are divided by 0.6213712, so i = 10 gives about 1.609 and
                    // the strings are not round numbers.
                    for (int i = 10; i <= 300; i += 5) {
                        // 0.6213712 miles per kilometre
                        float distanceKilometer = ((float) i / 10) / 0.6213712f;
                        ((List<Object>) values).add(String.valueOf(distanceKilometer));
                    }
                }
                ArrayWheelAdapter adapter = new ArrayWheelAdapter((List) ((List<Object>) values));
                ((WheelView) ((DistanceGoalFragment) this.fragment)._$_findCachedViewById(ViewIds.wv_one)).setAdapter(adapter);
                // The wheel position is stored directly, so position 0, the metric list, saves 0,
                // which matches the settings switch's metric value.
                PreferenceHelper.PreferenceStore.put("CURR_UNIT", position);
                return;
            }
        }
        // Only a mode other than 0 or 1 reaches this throw null.
        throw null;
    }
}
