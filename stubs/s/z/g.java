package s.z;

import kotlin.text.StringsKt;

/** Shrinker alias of kotlin.text.StringsKt: a = contains$default. */
public final class g {
    public static boolean a(CharSequence text, CharSequence other, boolean ignoreCase, int defaults) {
        return StringsKt.contains(text, other, ignoreCase);
    }
}
