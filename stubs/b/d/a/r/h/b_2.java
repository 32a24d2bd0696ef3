package b.d.a.r.h;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for Glide's BitmapImageViewTarget under its shrunk name: shows the loaded bitmap.
 */
public class b_2 extends f<Bitmap> {
    public b_2(ImageView view) {
        super(view);
    }

    @Override
    public void k(Bitmap resource) {
        a_4.setImageBitmap(resource);
    }
}
