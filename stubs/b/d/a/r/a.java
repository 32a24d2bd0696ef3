package b.d.a.r;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Stand-in for Glide's BaseRequestOptions under its shrunk name: each option is handed on to the
 * real options (or request builder) it wraps.
 */
public class a {
    public BaseRequestOptions<?> options;

    public a(BaseRequestOptions<?> options) {
        this.options = options;
    }

    /** error(resourceId) */
    public a e(int resourceId) {
        options = options.error(resourceId);
        return this;
    }

    /** override(width, height) */
    public a h(int width, int height) {
        options = options.override(width, height);
        return this;
    }

    /** placeholder(resourceId) */
    public a i(int resourceId) {
        options = options.placeholder(resourceId);
        return this;
    }

    /** sizeMultiplier(multiplier) */
    public a n(float multiplier) {
        options = options.sizeMultiplier(multiplier);
        return this;
    }

    /** Downsamples with the strategy and applies the transformation, as centerCrop() and its kin do. */
    public a q(DownsampleStrategy strategy, Transformation<Bitmap> transformation) {
        options = options.downsample(strategy).transform(transformation);
        return this;
    }
}
