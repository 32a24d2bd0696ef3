/*
 * Receives a loaded bitmap and chooses between two views. A bitmap more than three times as tall
 * as it is wide goes to the SubsamplingScaleImageView with zoom, pan and quick scale on; any other
 * goes to the plain ImageView. f and g call l(null) and set the given drawable on the view passed
 * to the super constructor. k and f call p(), and g calls U(), on the
 * PictureExternalPreviewActivity reached through the callback.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.luck.picture.lib.PictureExternalPreviewActivity;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public final class LongImageTarget extends b.d.a.r.h.f {
    public final b.l.a.a.q1.b_2 callback;
    public final SubsamplingScaleImageView longImageView;

    public final ImageView imageView;

    public LongImageTarget(b.l.a.a.q1.b_2 callback, SubsamplingScaleImageView subsamplingScaleImageView, ImageView imageView, ImageView targetView) {
        super(targetView);
        this.callback = callback;
        this.longImageView = subsamplingScaleImageView;
        this.imageView = imageView;
    }

    @Override
    public void k(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        b.l.a.a.q1.b_2 callback = this.callback;
        // A null callback is allowed; a non-null one must be a
        // PictureExternalPreviewActivity.b_2.a, or the cast throws ClassCastException.
        if (callback != null) {
            ((PictureExternalPreviewActivity.b_2.a) callback).this$1.this$0.p();
        }
        // A null bitmap leaves both views unchanged, after the callback has already fired.
        if (bitmap != null) {
            int width = bitmap.getWidth();
            // For example 400 by 1300 gives 1300 > 1200, so the long view; 400 by 1200 is not more
            // than 3 times as tall, so the plain view.
            boolean flag = bitmap.getHeight() > 3 * width;
            // 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the two views is shown.
            this.longImageView.setVisibility(flag ? 0 : 8);
            this.imageView.setVisibility(flag ? 8 : 0);
            if (flag) {
                this.longImageView.setQuickScaleEnabled(true);
                this.longImageView.setZoomEnabled(true);
                this.longImageView.setPanEnabled(true);
                this.longImageView.setDoubleTapZoomDuration(100);
                this.longImageView.setMinimumScaleType(2);
                this.longImageView.setDoubleTapZoomDpi(2);
                this.longImageView.C(new b.l.a.a.w1.f.e(bitmap, false), null, new b.l.a.a.w1.f.f(0.0f, new PointF(0.0f, 0.0f), 0));
                // Returning here skips setImageBitmap, so the hidden plain view keeps its previous
                // content.
                return;
            }
            this.imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void f(Drawable drawable) {
        l(null);
        ((ImageView) this.a_4).setImageDrawable(drawable);
        b.l.a.a.q1.b_2 callback = this.callback;
        if (callback != null) {
            ((PictureExternalPreviewActivity.b_2.a) callback).this$1.this$0.p();
        }
    }

    @Override
    public void g(Drawable drawable) {
        l(null);
        ((ImageView) this.a_4).setImageDrawable(drawable);
        b.l.a.a.q1.b_2 callback = this.callback;
        if (callback != null) {
            ((PictureExternalPreviewActivity.b_2.a) callback).this$1.this$0.U();
        }
    }
}
