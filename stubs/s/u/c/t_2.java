package s.u.c;

/** Shrinker alias of kotlin.jvm.internal.Ref.ObjectRef (final there): a mutable box. */
public final class t_2<T> {
    public T element;
}
