/*
 * Changes the camera's flash mode on each click and updates the flash button icon to match. Each
 * branch checks the current mode against the supported list, writes the new mode into one
 * Parameters object, and applies it with setParameters.
 */
package app.camera.ui;

import android.hardware.Camera;
import android.view.View;
import android.widget.ImageButton;

import app.core.ViewIds;

import com.intersales.denverbfh14.R;
import com.dradanor.orunningplus.function.camera.CameraActivity;

import java.util.List;

public final class FlashToggleClickListener implements View.OnClickListener {
    public final CameraActivity activity;

    public FlashToggleClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    // Cycles the flash mode off -> on -> auto -> off, skipping modes the camera does not support.
    @Override
    public final void onClick(View v) {
        Camera camera = activity.camera;
        // Returns without change when there is no camera, or when it reports no parameters or no
        // flash modes, such as a camera with no flash.
        if (camera == null || camera.getParameters() == null) {
            return;
        }
        if (camera.getParameters().getSupportedFlashModes() == null) {
            return;
        }

        // Only this Parameters object is modified and written back; the other getParameters calls
        // are only read from.
        Camera.Parameters parameters = camera.getParameters();
        String flashSetMode = camera.getParameters().getFlashMode();
        List<String> supportedFlashModes = camera.getParameters().getSupportedFlashModes();

        // Nothing matches, and the click does nothing, in three cases: from off without on
        // support, from auto without off support, or from any mode other than off, on or auto.
        if ("off".equals(flashSetMode) && supportedFlashModes.contains("on")) {
            parameters.setFlashMode("on");
            camera.setParameters(parameters);
            ((ImageButton) activity.findCachedViewById(ViewIds.openLight)).setImageResource(R.mipmap.camera_flash_on);
        } else if ("on".equals(flashSetMode)) {
            // From on, auto is preferred; without auto the mode goes straight to off, and if
            // neither exists the early return skips setParameters.
            if (supportedFlashModes.contains("auto")) {
                parameters.setFlashMode("auto");
                ((ImageButton) activity.findCachedViewById(ViewIds.openLight)).setImageResource(R.mipmap.camera_flash_auto);
            } else if (supportedFlashModes.contains("off")) {
                parameters.setFlashMode("off");
                ((ImageButton) activity.findCachedViewById(ViewIds.openLight)).setImageResource(R.mipmap.camera_flash_off);
            } else {
                return;
            }
            // Applied once for both inner branches, after the icon has already been changed.
            camera.setParameters(parameters);
        } else if ("auto".equals(flashSetMode) && supportedFlashModes.contains("off")) {
            parameters.setFlashMode("off");
            camera.setParameters(parameters);
            ((ImageButton) activity.findCachedViewById(ViewIds.openLight)).setImageResource(R.mipmap.camera_flash_off);
        }
    }

}
