/*
 * Holds the records to store and, when invoked with a realm, first runs a step chosen by a check
 * on an element taken from the collection. It then goes through every item in iteration order,
 * sending each one to one of two realm calls according to a per-item test.
 */
package app.dial.sync;

import com.vicpin.krealmextensions.RealmExtensionsKt;

import java.util.Collection;

import q.b.q_2;
import q.b.x_2;

import s.o_2;
import s.u.b.l_2;
import s.u.c.h;

public final class SaveAllRealmFunction extends s.u.c.i_2 implements l_2 {
    public final Collection $this_saveAll;

    public SaveAllRealmFunction(Collection collection) {
        super(1);
        // DialSyncConsumer creates this only with a non-empty list of LocalDialBean.
        this.$this_saveAll = collection;
    }

    @Override
    public Object invoke(Object o) {
        q_2 realm = (q_2) o;
        h.f(realm, "realm");
        if (RealmExtensionsKt.h((x_2) s.q.e.f(this.$this_saveAll))) {
            RealmExtensionsKt.f(this.$this_saveAll, realm);
        }
        // Every element must be an x_2, or the loop throws ClassCastException at that element.
        for (x_2 item : (Collection<x_2>) this.$this_saveAll) {
            if (RealmExtensionsKt.d(item, realm)) {
                realm.u(item);
            } else {
                realm.s(item);
            }
        }
        return o_2.a;
    }
}
