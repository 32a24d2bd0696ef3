package s;

/** Shrinker alias of kotlin.LazyThreadSafetyMode (an enum there); q.a.s0.a.F maps it by name. */
public enum f {
    SYNCHRONIZED, PUBLICATION, NONE
}
