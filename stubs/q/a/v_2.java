package q.a;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Stand-in for RxJava 2's ObservableOnSubscribe under its shrunk name: a real ObservableOnSubscribe
 * that hands its emitter on as q.a.u_2.
 */
public interface v_2<T> extends ObservableOnSubscribe<T> {
    void subscribe(u_2<T> emitter) throws Exception;

    @Override
    default void subscribe(ObservableEmitter<T> emitter) throws Exception {
        subscribe(new u_2<>(emitter));
    }
}
