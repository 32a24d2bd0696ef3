package app.base;

import java.lang.ref.WeakReference;

import kotlin.reflect.KProperty;

import s.u.c.h;

public final class WeakLazy<T> {
    public WeakReference<T> value;

    public WeakLazy() {
        NullInitializer nullInitializer = NullInitializer.INSTANCE;
        h.e(nullInitializer, "initializer");
        // The reference starts out wrapping null, so get() returns null until it is replaced.
        this.value = new WeakReference<>((T) nullInitializer.invoke());
    }

    /** Read and written as a Kotlin delegated property; the referent may be collected. */
    public T getValue(Object thisRef, KProperty<?> property) {
        return value.get();
    }

    public void setValue(Object thisRef, KProperty<?> property, T t) {
        value = new WeakReference<>(t);
    }
}
