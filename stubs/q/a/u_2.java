package q.a;

import io.reactivex.ObservableEmitter;

/**
 * Stand-in for RxJava 2's ObservableEmitter under its shrunk name: hands each item and the
 * completion on to the real emitter of Observable.create.
 */
public final class u_2<T> {
    private final ObservableEmitter<T> emitter;

    public u_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
