package s.u.b;

import kotlin.jvm.functions.Function0;

/** Shrinker alias of kotlin.jvm.functions.Function0. */
public interface a<R> extends Function0<R> {
}
