/*
 * On click, switches to the next camera: the current one is released, the id advances cyclically,
 * the new camera is opened, and the preview restarts if a surface exists.
 */
package app.camera.ui;

import android.hardware.Camera;
import android.view.View;

import com.dradanor.orunningplus.function.camera.CameraActivity;

public final class CameraSwitchClickListener implements View.OnClickListener {
    public final CameraActivity activity;

    public CameraSwitchClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.releaseCamera();
        // With 2 cameras, id 1 becomes (1+1)%2 = 0, wrapping back to the first.
        activity.cameraId = (activity.cameraId + 1) % Camera.getNumberOfCameras();
        // Cleared before opening, so a failed open leaves null rather than the released camera.
        activity.camera =
                null;
        try {
            activity.camera =
                    Camera.open(activity.cameraId);
        } catch (Exception e) {
            // camera unavailable: leave it null
        }
        if (activity.surfaceHolder != null) {
            activity.startPreview(activity.camera, activity.surfaceHolder);
        }
    }

}
