/*
 * Implements b.l.a.a.n1.a with five loaders that each take a context, a URL and an ImageView. a
 * passes GifDrawable.class. b and e apply h with a fixed size, CenterCrop with
 * DownsampleStrategy.CENTER_OUTSIDE and the placeholder drawable. b then hands the bitmap to
 * RoundedBitmapTarget, and d hands it to LongImageTarget. c loads the URL straight into the view.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.intersales.denverbfh14.R;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public final class ImageLoader implements b.l.a.a.n1.a {

    public static ImageLoader instance;

    public ImageLoader() {
    }

    /** The one loader, made on first use. */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    @Override
    public void a(Context context, String url, ImageView imageView) {
        b.d.a.i_2 requestManager = b.d.a.b_2.e(context);
        b.d.a.h requestBuilder = requestManager.k(com.bumptech.glide.load.resource.gif.GifDrawable.class).a(b.d.a.i_2.B);
        // The URL is written directly into field U and X is set to true; b and d repeat the same
        // two assignments before choosing their targets.
        requestBuilder.U = url;
        requestBuilder.X = true;
        requestBuilder.x(imageView);
    }

    @Override
    public void b(Context context, String url, ImageView imageView) {
        b.d.a.h builder = b.d.a.b_2.e(context).l();
        builder.U = url;
        builder.X = true;
        // b requests 180 by 180, then n(0.5F) and the placeholder, and sends the result to
        // RoundedBitmapTarget, which sets the rounded drawable on imageView.
        b.d.a.r.a request = (b.d.a.h) builder.h(180, 180);
        ((b.d.a.h) ((b.d.a.h) request.q(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE, new com.bumptech.glide.load.resource.bitmap.CenterCrop())).n(0.5F))
                .a(new b.d.a.r.e().i(R.drawable.picture_image_placeholder)).v(new RoundedBitmapTarget(context, imageView, imageView));
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        // Unlike a, b and d, c passes the URL through n(url) instead of setting U, with no size or
        // placeholder.
        b.d.a.b_2.e(context).n(url).x(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView, SubsamplingScaleImageView subsamplingScaleImageView, b.l.a.a.q1.b_2 callback) {
        b.d.a.h builder = b.d.a.b_2.e(context).l();
        builder.U = url;
        builder.X = true;
        // LongImageTarget decides per bitmap whether the long-image view or the plain view shows
        // it.
        builder.v(new LongImageTarget(callback, subsamplingScaleImageView, imageView, imageView));
    }

    @Override
    public void e(Context context, String url, ImageView imageView) {
        b.d.a.h builder = (b.d.a.h) ((b.d.a.h) b.d.a.b_2.e(context).n(url).h(200, 200)).q(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.CENTER_OUTSIDE, new com.bumptech.glide.load.resource.bitmap.CenterCrop());
        builder.a(new b.d.a.r.e().i(R.drawable.picture_image_placeholder)).x(imageView);
    }
}
