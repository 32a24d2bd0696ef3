/*
 * Handles a picker choice for one goal kind, fixed by type at construction. It writes the chosen
 * option and a unit into the matching text view and stores the parsed value on activity.user. It
 * then sends that user to BleService.syncUserInfo. Options are strings indexed by the first picker
 * index, and the unit text is read from unitRef.element when the choice is made.
 */
package app.goal;

import android.view.View;

import app.core.ViewIds;

import com.dradanor.orunningplus.function.goal.GoalActivity;
import com.dradanor.orunningplus.service.BleService;
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener;
import com.dradanor.orunningplus.view.them.ThemeTextView;

import java.util.List;
import java.util.Objects;

import s.u.c.h;
import s.u.c.t_2;

public final class GoalSelectListener implements OnOptionsSelectListener {

    public final GoalActivity activity;
    /**
     * 0 selects steps. Other values are compared against the activity's distanceType, caloriesType
     * and sleepType.
     */
    public final int type;
    public final List options;
    /**
     * unitRef is read on each selection, so the view shows whatever element holds at that moment.
     */
    public final t_2 unitRef;

    public GoalSelectListener(GoalActivity activity, int i, List list, t_2 unitRef) {
        this.activity = activity;
        this.type = i;
        options = list;
        this.unitRef = unitRef;
    }

    /**
     * Only i is used. The chosen string must parse as an int for steps and sleep and as a float
     * for distance and calories, or the parse throws NumberFormatException. An i outside the
     * options list also throws.
     */
    @Override
    public final void onOptionsSelect(int i, int i2, int i3, View view) {
        int selectedType = this.type;
        Objects.requireNonNull(this.activity);
        // Steps is checked before the activity's type fields, so if one of them also equals 0 the
        // steps branch wins.
        if (selectedType == 0) {
            ThemeTextView stepsView = (ThemeTextView) this.activity.findView(ViewIds.tv_goal_set_steps_value);
            StringBuilder sb = b.b.a.a.a.E(stepsView, "tv_goal_set_steps_value");
            List list = this.options;
            h.c(list);
            b.b.a.a.a.y0(sb.append((String) list.get(i)).append(' '), (String) this.unitRef.element, stepsView);
            this.activity.user.setStepGoal(Integer.parseInt((String) this.options.get(i)));
        } else {
            GoalActivity goalActivity = this.activity;
            if (selectedType == goalActivity.distanceType) {
                List list2 = this.options;
                h.c(list2);
                // The view shows formatDistance of the parsed float, while the user's distance
                // goal is parsed again from the same string.
                float parseFloat = Float.parseFloat((String) list2.get(i));
                ThemeTextView distanceView = (ThemeTextView) this.activity.findView(ViewIds.tv_goal_set_distance_value);
                b.b.a.a.a.y0(b.b.a.a.a.E(distanceView, "tv_goal_set_distance_value").append(this.activity.formatDistance(parseFloat))
                        .append(' '), (String) this.unitRef.element, distanceView);
                this.activity.user.setDistanceGoal(Float.parseFloat((String) this.options.get(i)));
            } else if (selectedType == goalActivity.caloriesType) {
                ThemeTextView caloriesView = (ThemeTextView) goalActivity.findView(ViewIds.tv_goal_set_calories_value);
                StringBuilder sb2 = b.b.a.a.a.E(caloriesView, "tv_goal_set_calories_value");
                List list3 = this.options;
                h.c(list3);
                b.b.a.a.a.y0(sb2.append((String) list3.get(i)).append(' '), (String) this.unitRef.element, caloriesView);
                this.activity.user.setCaloriesGoal(Float.parseFloat((String) this.options.get(i)));
            } else {
                // A type matching none of the four kinds returns here, so no sync is sent.
                if (selectedType != goalActivity.sleepType) {
                    return;
                }
                List list4 = this.options;
                h.c(list4);
                int parseInt = Integer.parseInt((String) list4.get(i));
                ThemeTextView sleepView = (ThemeTextView) this.activity.findView(ViewIds.tv_goal_set_sleep_value);
                h.d(sleepView, "tv_goal_set_sleep_value");
                b.b.a.a.a.y0(new StringBuilder().append(parseInt).append(' '), (String) this.unitRef.element, sleepView);
                // The view shows the raw number but the stored value is multiplied by 60. For
                // example, option "8" shows "8 " plus the unit and stores 480.
                this.activity.user.setSleepGoal(parseInt * 60);
            }
        }
        // Reached after any of the four matched branches, with the user already holding the new
        // goal.
        BleService.Companion.getInstance().syncUserInfo(this.activity.user);
    }
}
