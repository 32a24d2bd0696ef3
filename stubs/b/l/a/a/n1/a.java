// Stand-in for PictureSelector 2 under its shrunk name: the image engine the app gives it to load
// pictures (a: animated, b: folder cover, c: picture, d: picture or long picture, e: grid cell).
package b.l.a.a.n1;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public interface a {
    void a(Context context, String url, ImageView imageView);

    void b(Context context, String url, ImageView imageView);

    void c(Context context, String url, ImageView imageView);

    void d(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, b.l.a.a.q1.b_2 callback);

    void e(Context context, String url, ImageView imageView);
}
