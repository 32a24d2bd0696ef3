package q.a.q0;

/**
 * Stand-in for RxJava 2's DisposableObserver under its shrunk name: the real
 * io.reactivex.observers.DisposableObserver.
 */
public abstract class c<T> extends io.reactivex.observers.DisposableObserver<T> {
}
