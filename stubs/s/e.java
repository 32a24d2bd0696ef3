package s;

import kotlin.Lazy;

/** Shrinker alias of kotlin.Lazy. */
public interface e<T> extends Lazy<T> {
}
