package b.d.a.r;

import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for Glide's RequestOptions under its shrunk name: new, empty real RequestOptions.
 */
public final class e extends a {
    public e() {
        super(new RequestOptions());
    }
}
