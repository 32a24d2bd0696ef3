/*
 * Casts each received value to Bitmap and shows it in the ImageView given at construction. A null
 * value clears the image.
 */
package app.ui.clockface;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class PreviewImageConsumer<T> implements q.a.n0.g {

    public PreviewImageConsumer(CustomDialAdapter adapter,
                         ImageView imageView) {
        this.imageView = imageView;

    }

    public final ImageView imageView;

    @Override
    public void accept(Object o) {
        Bitmap it = (Bitmap) o;
        this.imageView.setImageBitmap(it);
    }
}
