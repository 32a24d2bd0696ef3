/*
 * Requests autofocus on the activity's camera from its own thread after a short pause. Only
 * successful focus is reported back, through the activity's onFocusSuccess.
 */
package app.camera.ui;

import android.hardware.Camera;

import com.dradanor.orunningplus.function.camera.CameraActivity;

public final class CameraFocusThread extends Thread {
    public final CameraActivity activity;

    public CameraFocusThread(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The wait is 100 ms; if it is interrupted, the trace is printed and the focus request
            // still goes ahead.
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The camera is read once, after the pause, so a camera swapped or cleared during the
        // delay is the one seen here.
        Camera camera = activity.camera;
        if (camera == null) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public final void onAutoFocus(boolean success, Camera focusedCamera) {
                    if (success) {
                        activity.onFocusSuccess(focusedCamera);
                    }
                }
            });
        } catch (RuntimeException e) {
            // The camera was released after the check above; no focus is requested.
            e.printStackTrace();
        }
    }
}
