package b.i.a.b.b.a.h;

/**
 * Stand-in for the switch map over the sign-in kinds of a.e(): kind 1, the sign-in screen, takes
 * the plain intent (case 2); 2 the fallback one (case 1); 3 none.
 */
public final class g {
    public static final int[] a_4 = {2, 1, 3};
}
