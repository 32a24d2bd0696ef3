package q.a;

import io.reactivex.Flowable;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;

/**
 * Stand-in for RxJava 2's Flowable under its shrunk name: a real Flowable (so its static
 * factories and operators apply) that hands each subscriber on to the source it wraps.
 */
public final class h<T> extends Flowable<T> {
    private final Publisher<T> source;

    public h(Publisher<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(Subscriber<? super T> subscriber) {
        source.subscribe(subscriber);
    }
}
