package app.base;

import java.lang.ref.WeakReference;

import s.u.c.h;

public final class WeakLazy<T> {
    public WeakReference<T> value;

    public WeakLazy() {
        NullInitializer nullInitializer = NullInitializer.INSTANCE;
        h.e(nullInitializer, "initializer");
        // The reference starts out wrapping null, so get() returns null until it is replaced.
        this.value = new WeakReference<>((T) nullInitializer.invoke());
    }
}
