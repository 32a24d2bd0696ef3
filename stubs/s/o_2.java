package s;

import kotlin.Unit;

/** Shrinker alias of kotlin.Unit (final there): holds the one Unit value. */
public final class o_2 {
    public static final Unit a = Unit.INSTANCE;

    private o_2() {
    }
}
