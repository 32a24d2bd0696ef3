/*
 * Holds camera-wide values as static fields that every caller shares, plus a per-instance
 * comparator that sorts camera sizes by width.
 */
package app.camera.ui;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraConfig {
    public static float scaleX;
    public static float scaleY;
    public static int width;
    public static int height;
    public static CameraConfig instance;
    /**
     * WidthComparator is an inner class, so it can only be built through a CameraConfig instance,
     * as done here.
     */
    public WidthComparator sizeComparator = new WidthComparator();

    // Orders sizes by width, smallest first.
    public class WidthComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            // Height is ignored, so 1280x720 and 1280x960 compare as equal.
            if (size1.width == size2.width) {
                return 0;
            } else if (size1.width > size2.width) {
                return 1;
            } else {
                return -1;
            }
        }

    }

}
