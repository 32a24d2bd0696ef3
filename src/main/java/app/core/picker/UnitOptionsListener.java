/*
 * Handles the option picker for the repeating voice distance. It turns the chosen index into a
 * distance, shows it with the current unit and stores it.
 */
package app.core.picker;

import android.view.View;

import app.core.ViewIds;
import app.util.AppContext;
import app.util.AppLog;
import app.util.PreferenceHelper;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity;
import com.dradanor.orunningplus.view.PickerView.listener.OnOptionsSelectListener;
import com.dradanor.orunningplus.view.them.ThemeTextView;

public final class UnitOptionsListener implements OnOptionsSelectListener {
    public final MotionSettingsActivity activity;
    public final String title;

    public UnitOptionsListener(MotionSettingsActivity motionSettingsActivity, String str) {
        this.activity = motionSettingsActivity;
        this.title = str;
    }

    @Override
    public final void onOptionsSelect(int options1, int options2, int options3, View view) {
        // options1 is a zero-based index, so the first option means 1 and index 4 means 5.
        int distance = options1 + 1;
        AppLog.logger.log("OnOptionsSelectListener  optionType    title  " + this.title + "   options1 " + options1 + "   options2 " + options2 + "   options3 " + options3 + ' ');
        ThemeTextView themeTextView = (ThemeTextView) this.activity.findView(ViewIds.tv_text);
        // CURR_UNIT 0 picks the kilometre unit string and any other value picks the imperial one.
        // For example, index 4 with unit 0 shows "5 " followed by the kilometre string.
        themeTextView.setText(distance + " " + AppContext.AppHolder.getString(PreferenceHelper.PreferenceStore.getInt("CURR_UNIT", 0) == 0 ? R.string.kmdistanceunit : R.string.imdistanceunit));
        // Only options1 affects the result; options2, options3 and the title are only logged.
        PreferenceHelper.PreferenceStore.putInt("REPEAT_VOICE_DISTANCE", distance);
    }
}
