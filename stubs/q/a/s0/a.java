/*
 * Wraps kotlin-stdlib helpers. O and s ignore their defaults mask, which Kotlin's default-argument
 * bridges use to reset ignoreCase to false.
 */
package q.a.s0;

import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Shrinker-merged holder of Kotlin stdlib statics (lazy, replace, contains, equals, getOrNull,
 * collectionSizeOrDefault): each hands on to kotlin-stdlib.
 */
public final class a {
    public static <T> Lazy<T> F(LazyThreadSafetyMode mode, Function0<? extends T> initializer) {
        return LazyKt.lazy(mode, initializer);
    }

    public static <T> s.e<T> F(s.f mode, Function0<? extends T> initializer) {
        Lazy<T> lazy = F(LazyThreadSafetyMode.valueOf(mode.name()), initializer);
        return new s.e<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }

    public static String O(String text, String oldValue, String newValue, boolean ignoreCase, int defaults) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }

    public static boolean l(int[] array, int element) {
        return ArraysKt.contains(array, element);
    }

    public static boolean s(String first, String second, boolean ignoreCase, int defaults) {
        return StringsKt.equals(first, second, ignoreCase);
    }

    public static <T> T x(T[] array, int index) {
        return ArraysKt.getOrNull(array, index);
    }

    public static int j(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
