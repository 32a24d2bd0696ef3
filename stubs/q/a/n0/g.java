package q.a.n0;

/**
 * Stand-in for RxJava 2's Consumer under its shrunk name: it is the real
 * io.reactivex.functions.Consumer, so an implementation goes wherever RxJava takes one.
 */
public interface g<T> extends io.reactivex.functions.Consumer<T> {
}
