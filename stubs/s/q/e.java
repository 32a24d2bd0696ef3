/*
 * Hands each call to Kotlin's collection functions; r copies the set into an ArrayList.
 */
package s.q;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** Shrinker alias of kotlin.collections.CollectionsKt/ArraysKt: listOf, mutableListOf, first, toList, toMutableList. */
public final class e {
    public static <T> List<T> j(T[] elements) {
        return ArraysKt.asList(elements);
    }

    public static <T> List<T> k(T[] elements) {
        return CollectionsKt.mutableListOf(elements);
    }

    public static <T> T g(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    public static <T> T f(Iterable<? extends T> iterable) {
        return CollectionsKt.first(iterable);
    }

    public static <T> List<T> p(Collection<? extends T> collection) {
        return CollectionsKt.toList(collection);
    }

    public static <T> List<T> r(Set<? extends T> set) {
        return new ArrayList<>(set);
    }
}
