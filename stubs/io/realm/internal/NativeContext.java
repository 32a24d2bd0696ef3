package io.realm.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for Realm's NativeContext. The store has no native side: the "native pointers" the
 * mediator hands around are handles that this registry gives out for stores, tables and builders.
 */
public class NativeContext {
    private static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    private static final AtomicLong lastPointer = new AtomicLong();

    public static long add(Object object) {
        long pointer = lastPointer.incrementAndGet();
        objects.put(pointer, object);
        return pointer;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(long pointer) {
        return (T) objects.get(pointer);
    }

    public static void remove(long pointer) {
        objects.remove(pointer);
    }
}
