/*
 * Closes the camera screen on click by calling finish on the activity captured at construction;
 * the clicked view itself is ignored.
 */
package app.camera.ui;

import android.view.View;

import com.dradanor.orunningplus.function.camera.CameraActivity;

public final class CameraCloseClickListener implements View.OnClickListener {
    public final CameraActivity activity;

    public CameraCloseClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
