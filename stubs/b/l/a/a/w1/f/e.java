// Stand-in for PictureSelector 2 under its shrunk name: the picture a SubsamplingScaleImageView shows
// (ImageSource), here a decoded bitmap.
package b.l.a.a.w1.f;

import android.graphics.Bitmap;

public class e {
    public final Bitmap bitmap;
    public final boolean cached;

    public e(Bitmap bitmap, boolean cached) {
        this.bitmap = bitmap;
        this.cached = cached;
    }
}
