/*
 * Wheel-selection callback for HeightFragment. It copies the chosen entry of one of two lists into
 * the fragment's feet field (kind 0) or inches field (kind 1). first is the cm-mode list and
 * second the ft-in list, and the choice is made on each selection from the stored CURR_UNIT_HEIGHT
 * value. The wheel's displayed list must therefore match that preference whenever a selection
 * fires.
 */
package app.onboarding;

import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener;

import java.util.List;

import app.util.PreferenceHelper;

public final class HeightWheelListener implements OnItemSelectedListener {
    public final int kind;
    public final Object fragment;
    public final Object first;
    public final Object second;

    public HeightWheelListener(int kind, Object fragment, Object first, Object second) {
        this.kind = kind;
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onItemSelected(int i) {
        int i2 = this.kind;
        if (i2 != 0) {
            if (i2 == 1) {
                HeightFragment heightFragment = (HeightFragment) this.fragment;
                Object obj = this.first;
                Object obj2 = this.second;
                if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) != 0) {
                    obj = obj2;
                }
                heightFragment.setInches((String) ((List) obj).get(i));
                return;
            }
            // Any kind other than 0 or 1 raises a NullPointerException.
            throw null;
        }
        HeightFragment heightFragment2 = (HeightFragment) this.fragment;
        Object obj3 = this.first;
        Object obj4 = this.second;
        if (PreferenceHelper.instance.getInt("CURR_UNIT_HEIGHT", 0) != 0) {
            obj3 = obj4;
        }
        heightFragment2.setFeet((String) ((List) obj3).get(i));
    }
}
