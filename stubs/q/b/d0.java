package q.b;

import io.realm.Sort;

/** Shrinker alias of io.realm.Sort (an enum there): holds its two values. */
public final class d0 {
    public static final Sort ASCENDING = Sort.ASCENDING;
    public static final Sort DESCENDING = Sort.DESCENDING;

    private d0() {
    }
}
