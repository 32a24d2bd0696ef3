package s.u.c;

/** Shrinker alias of kotlin.jvm.internal.DefaultConstructorMarker (final there): only a parameter type, always null. */
public final class f {
    private f() {
    }
}
