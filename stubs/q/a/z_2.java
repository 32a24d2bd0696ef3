package q.a;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for RxJava 2's Observer under its shrunk name: a real Observer whose onSubscribe
 * receives the subscription as q.a.k0.c.
 */
public interface z_2<T> extends Observer<T> {
    void onSubscribe(q.a.k0.c d);

    @Override
    default void onSubscribe(Disposable d) {
        onSubscribe(new q.a.k0.c(d));
    }
}
