/*
 * Closes the motion settings screen by calling finish on its activity, whatever view was clicked.
 */
package app.core.picker;

import android.view.View;

import com.dradanor.orunningplus.function.main.startSport.MotionSettingsActivity;

public final class MotionSettingsClickListener implements View.OnClickListener {
    public final MotionSettingsActivity activity;

    @Override
    public final void onClick(View it) {
        this.activity.finish();
    }

    public MotionSettingsClickListener(MotionSettingsActivity activity) {
        this.activity = activity;
    }
}
