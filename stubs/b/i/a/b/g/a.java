package b.i.a.b.g;

/** Stand-in for the Fitness entry class (obfuscated name); a names its History API. */
public final class a {
    public static final int a = 1;
}
