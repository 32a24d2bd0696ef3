// Stand-in for PictureSelector 2 under its shrunk name: where a SubsamplingScaleImageView starts
// (ImageViewState): its scale (0 or less: the minimum scale), the picture point at its centre and
// the orientation in degrees.
package b.l.a.a.w1.f;

import android.graphics.PointF;

public class f {
    public final float scale;
    public final PointF center;
    public final int orientation;

    public f(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
