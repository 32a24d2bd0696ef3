package b.d.a.r.h;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Stand-in for Glide's ImageViewTarget under its shrunk name: a real ImageViewTarget whose steps
 * are handed on to the shrunk methods that subclasses override.
 */
public abstract class f<Z> extends ImageViewTarget<Z> {
    /** The target view. */
    public final ImageView a_4;

    public f(ImageView view) {
        super(view);
        this.a_4 = view;
    }

    /** setResource */
    public abstract void k(Z resource);

    /** Sets the resource as a finished load does. */
    public void l(Z resource) {
        setResource(resource);
    }

    /** onLoadFailed */
    public void f(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }

    /** onLoadStarted */
    public void g(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    @Override
    protected void setResource(Z resource) {
        k(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        f(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        g(placeholder);
    }
}
