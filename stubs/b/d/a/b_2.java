package b.d.a;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Stand-in for Glide's entry class under its shrunk name: hands on to com.bumptech.glide.Glide.
 */
public final class b_2 {
    private b_2() {
    }

    /** Glide.with(context). */
    public static i_2 e(Context context) {
        return new i_2(Glide.with(context));
    }
}
