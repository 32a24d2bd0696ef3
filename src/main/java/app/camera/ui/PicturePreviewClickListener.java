/*
 * On click, opens the picture library's preview screen by asking the captured camera activity to
 * navigate to PicturePreviewActivity.
 */
package app.camera.ui;

import android.view.View;

import com.luck.picture.lib.PicturePreviewActivity;
import com.dradanor.orunningplus.function.camera.CameraActivity;

public final class PicturePreviewClickListener implements View.OnClickListener {
    public final CameraActivity activity;

    public PicturePreviewClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.navigateTo(PicturePreviewActivity.class);
    }
}
