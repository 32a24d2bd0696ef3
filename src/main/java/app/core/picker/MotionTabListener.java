/*
 * Refills the motion settings goal display when a tab is chosen. Each tab writes the stored goal
 * for its kind into the main text view and loads the activity's matching list of choices into the
 * picker. The goals come from the same preference keys that PickerSelectListener writes when a
 * value is picked.
 */
package app.core.picker;

import android.annotation.SuppressLint;

import app.core.ViewIds;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity;
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView;
import com.dradanor.orunningplus.view.navigationtabstrip.NavigationTabStrip;
import com.dradanor.orunningplus.view.them.ThemeTextView;

public final class MotionTabListener implements NavigationTabStrip.OnTabStripSelectedIndexListener {
    public final MotionSettingsActivity activity;

    public MotionTabListener(MotionSettingsActivity motionSettingsActivity) {
        this.activity = motionSettingsActivity;
    }

    // Tab 0 shows the distance goal, tab 1 the time goal, tab 2 the calorie goal.
    @Override
    @SuppressLint("SetTextI18n")
    public void onEndTabSelected(String title, int index) {
        // Any index other than 0, 1 or 2 falls through both checks and changes nothing.
        if (index != 0) {
            if (index == 1) {
                // The time goal is stored in seconds and defaults to 2400.
                int seconds = PreferenceHelper.PreferenceStore.getInt("VOICE_TIME", 2400);
                ThemeTextView themeTextView = (ThemeTextView) this.activity.findView(ViewIds.tv_text_main);
                // Only whole minutes are shown. 2400 / 60 gives "00:40:00", and 2430 also gives 40
                // because integer division drops the extra seconds.
                themeTextView.setText("00:" + (seconds / 60) + ":00");
                ((PickerScrollView) this.activity.findView(ViewIds.pv_test)).setData(this.activity.timeGoals);
            } else if (index == 2) {
                ThemeTextView themeTextView2 = (ThemeTextView) this.activity.findView(ViewIds.tv_text_main);
                // The calorie goal defaults to 600 and is shown as a plain integer.
                themeTextView2.setText("" + PreferenceHelper.PreferenceStore.getInt("VOICE_CALORIES", 600));
                ((PickerScrollView) this.activity.findView(ViewIds.pv_test)).setData(this.activity.calorieGoals);
            }
        } else {
            ThemeTextView themeTextView3 = (ThemeTextView) this.activity.findView(ViewIds.tv_text_main);
            // The distance goal is a float and defaults to 6.0, so it is shown as "6.0".
            themeTextView3.setText("" + PreferenceHelper.PreferenceStore.getFloat("VOICE_DISTANCE", 6.0f));
            ((PickerScrollView) this.activity.findView(ViewIds.pv_test)).setData(this.activity.distanceGoals);
        }
    }

    /**
     * Only the end of a tab change is handled, and the start is ignored.
     */
    @Override
    public void onStartTabSelected(String title, int index) {
    }
}
