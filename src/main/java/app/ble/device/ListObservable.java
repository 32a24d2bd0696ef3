/*
 * Emits the list it was built with as one item to each subscriber, then completes.
 */
package app.ble.device;

import java.util.List;

public final class ListObservable<T> implements q.a.v_2 {
    public final List $items;

    public ListObservable(List list) {
        this.$items = list;
    }

    @Override
    public final void subscribe(q.a.u_2 emitter) {
        emitter.onNext(this.$items);
        emitter.onComplete();
    }
}
