/*
 * Stateless Realm filter exposed as the INSTANCE singleton; applied to a RealmQuery, it adds a
 * single condition on the field "remind" with the value FALSE.
 */
package app.ble.device;

import io.realm.RealmQuery;

import s.u.c.h;

public final class NotRemindQuery extends s.u.c.i_2 implements s.u.b.l_2 {
    public static final NotRemindQuery INSTANCE = new NotRemindQuery();

    @Override
    public Object invoke(Object o) {
        RealmQuery query = (RealmQuery) o;
        h.e(query, "$receiver");
        query.b("remind", Boolean.FALSE);
        return s.o_2.a;
    }

    public NotRemindQuery() {
        super(1);
    }
}
