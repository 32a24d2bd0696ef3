package b.d.a;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for Glide's RequestManager under its shrunk name: hands each request on to the real
 * RequestManager it wraps.
 */
public final class i_2 {
    /** The options that make a request decode a GIF. */
    public static final b.d.a.r.a B = new b.d.a.r.a(RequestOptions.decodeTypeOf(GifDrawable.class).lock());

    private final RequestManager manager;

    public i_2(RequestManager manager) {
        this.manager = manager;
    }

    /** as(resourceClass) */
    public h k(Class<?> resourceClass) {
        return new h(manager.as(resourceClass));
    }

    /** asBitmap() */
    public h l() {
        return new h(manager.asBitmap());
    }

    /** load(url) */
    public h n(String url) {
        return new h(manager.load(url));
    }
}
