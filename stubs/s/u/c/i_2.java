package s.u.c;

import kotlin.jvm.internal.Lambda;

/** Shrinker alias of kotlin.jvm.internal.Lambda. */
public abstract class i_2<R> extends Lambda<R> {
    public i_2(int arity) {
        super(arity);
    }
}
