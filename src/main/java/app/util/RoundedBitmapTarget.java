/*
 * Receives a loaded bitmap in k, wraps it in a RoundedBitmapDrawable with an 8-pixel corner radius
 * and sets it on imageView; the second ImageView goes only to the super constructor.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

public final class RoundedBitmapTarget extends b.d.a.r.h.b_2 {
    public final Context context;
    public final ImageView imageView;

    public RoundedBitmapTarget(Context context, ImageView imageView, ImageView imageView2) {
        super(imageView2);
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void k(Bitmap bitmap) {
        Resources resources = this.context.getResources();
        androidx.core.graphics.drawable.RoundedBitmapDrawable roundedDrawable = androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(resources, bitmap);
        if (roundedDrawable.getCornerRadius() != 8.0f) {
            roundedDrawable.setCornerRadius(8.0f);
        }
        this.imageView.setImageDrawable(roundedDrawable);
    }
}
