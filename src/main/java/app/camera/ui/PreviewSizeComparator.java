/*
 * Ranks camera sizes by pixel area, for sorting candidate sizes.
 */
package app.camera.ui;

import android.hardware.Camera;

import java.util.Comparator;

// Orders sizes by area, largest first.
public final class PreviewSizeComparator implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size o1, Camera.Size o2) {
        // 1920x1080 gives 2073600 and sorts ahead of 1280x720 at 921600; 1080x1920 and 1920x1080
        // compare as 0.
        int area_1 = o1.height * o1.width;
        int area_2 = o2.height * o2.width;

        if (area_2 < area_1) {
            return -1;
        } else if (area_2 > area_1) {
            return 1;
        } else {
            return 0;
        }
    }

}
