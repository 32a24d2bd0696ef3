/*
 * Zero-argument function object whose invoke always returns null; WeakLazy uses it to start with
 * an empty weak reference.
 */
package app.base;

import s.u.b.a;
import s.u.c.i_2;

public final class NullInitializer extends i_2 implements a {
    public static final NullInitializer INSTANCE = new NullInitializer();

    public NullInitializer() {
        super(0);
    }

    @Override // s.u.b.a
    public final Object invoke() {
        return null;
    }
}
