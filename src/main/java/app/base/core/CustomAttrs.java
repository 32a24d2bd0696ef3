package app.base.core;

import com.intersales.denverbfh14.R;

/**
 * The attribute sets the app's own views read from their layouts.
 */
public final class CustomAttrs {
    /** backColor, backWidth, progColor, progEndColor, progStartColor, progWidth, progress (indices 0 to 6). */
    public static final int[] CircularProgressView = R.styleable.CircularProgressView;

    private CustomAttrs() {
    }
}
