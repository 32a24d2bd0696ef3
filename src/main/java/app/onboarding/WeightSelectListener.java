/*
 * Handles picks on one of the weight wheels, chosen by the index given at construction. Cases 0
 * and 1 store the picked string in the fragment. Case 2 refills the item list for kilograms or
 * pounds, puts it on wv_one through a new adapter, and saves the unit position under
 * CURR_UNIT_WEIGHT.
 */
package app.onboarding;

import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter;
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;
import com.dradanor.orunningplus.view.WheelView.view.WheelView;

import java.util.List;

import app.core.ViewIds;
import app.util.PreferenceHelper;

// Shared by the three weight wheels: 0 integer part, 1 decimal part, 2 unit
public final class WeightSelectListener implements OnItemSelectedListener {
    public final int index;
    /**
     * Typed as Object and cast on use, so anything other than a WeightFragment and a List fails
     * with ClassCastException when a pick arrives.
     */
    public final Object fragment;
    public final Object items;

    public WeightSelectListener(int index, Object fragment, Object items) {
        this.index = index;
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onItemSelected(int index) {
        switch (this.index) {
            case 0:
                ((WeightFragment) fragment).weightInteger = String.valueOf(((List) items).get(index));
                return;
            case 1:
                ((WeightFragment) fragment).weightDecimal = String.valueOf(((List) items).get(index));
                return;
            case 2:
                // Refill the integer wheel in kilograms or in pounds
                ((List) items).clear();
                if (index == 0) {
                    for (int i = 15; i <= 200; ++i) {
                        ((List) items).add(String.valueOf(i));
                    }
                } else {
                    // Each kilogram value is divided by 0.45359236 and truncated, so 15 becomes 33
                    // and 200 becomes 440.
                    for (int i = 15; i <= 200; ++i) {
                        ((List) items).add(String.valueOf((int) ((float) i / (float) 0.45359236f)));
                    }
                }
                WheelView view = ((WheelView) ((WeightFragment) fragment)._$_findCachedViewById(ViewIds.wv_one));
                view.setAdapter(new ArrayWheelAdapter((List) items));
                PreferenceHelper.PreferenceStore.putInt("CURR_UNIT_WEIGHT", index);
                return;
            default:
                // Any other index throws NullPointerException.
                throw null;

        }
    }
}
