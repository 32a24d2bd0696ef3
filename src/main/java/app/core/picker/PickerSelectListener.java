/*
 * Shows the value picked in the goal scroller in the main text view. It then stores that value,
 * using the value's shape to decide which goal preference it updates.
 */
package app.core.picker;

import app.core.ViewIds;
import app.util.PreferenceHelper;

import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity;
import com.dradanor.orunningplus.view.PickerScrollView.PickerScrollView;
import com.dradanor.orunningplus.view.them.ThemeTextView;

public final class PickerSelectListener implements PickerScrollView.onSelectListener {
    public final MotionSettingsActivity activity;

    public PickerSelectListener(MotionSettingsActivity motionSettingsActivity) {
        this.activity = motionSettingsActivity;
    }

    // The picked value is a distance ("."), a time ("00:mm:00") or a calorie count.
    @Override
    public final void onSelect(String value) {
        String text = value;
        ThemeTextView themeTextView = (ThemeTextView) this.activity.findView(ViewIds.tv_text_main);
        themeTextView.setText(text);
        // Order matters here: a "." marks a distance, so this check runs before the ":" test. For
        // example, "6.5" is stored as the float 6.5.
        if (text.contains(".")) {
            PreferenceHelper.PreferenceStore.putFloat("VOICE_DISTANCE", Float.parseFloat(value));
        } else if (text.contains(":")) {
            // The minutes field sits between the first two colons. "00:40:00" gives "40", which is
            // stored as 2400 seconds.
            PreferenceHelper.PreferenceStore.putInt("VOICE_TIME", Integer.parseInt(text.split(":", -1)[1]) * 60);
        } else {
            // Any other value must be a plain integer, or parseInt throws NumberFormatException.
            PreferenceHelper.PreferenceStore.putInt("VOICE_CALORIES", Integer.parseInt(value));
        }
    }
}
