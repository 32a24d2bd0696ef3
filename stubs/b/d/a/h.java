package b.d.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

/**
 * Stand-in for Glide's RequestBuilder under its shrunk name: hands on to the real RequestBuilder
 * it wraps; a model set through U and X is loaded when the request starts.
 */
public final class h extends b.d.a.r.a {
    /** The model to load, taken when X is set. */
    public Object U;
    public boolean X;

    public h(RequestBuilder<?> builder) {
        super(builder);
    }

    /** apply(options) */
    public h a(b.d.a.r.a other) {
        options = builder().apply(other.options);
        return this;
    }

    /** into(view) */
    public void x(ImageView view) {
        withModel().into(view);
    }

    /** into(target) */
    @SuppressWarnings("unchecked")
    public void v(Target target) {
        withModel().into(target);
    }

    @SuppressWarnings("unchecked")
    private RequestBuilder<Object> builder() {
        return (RequestBuilder<Object>) options;
    }

    private RequestBuilder<Object> withModel() {
        return X ? builder().load(U) : builder();
    }
}
