/*
 * Routes a click on a camera view to CameraActivity's static performCameraAction, passing the
 * activity captured when the listener was built.
 */
package app.camera.ui;

import android.view.View;

import com.dradanor.orunningplus.function.camera.CameraActivity;

public final class CameraActionClickListener implements View.OnClickListener {
    public final CameraActivity activity;

    public CameraActionClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CameraActivity.performCameraAction(activity);
    }
}
