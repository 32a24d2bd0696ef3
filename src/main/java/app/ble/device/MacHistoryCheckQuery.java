/*
 * Realm query filter that is invoked with a RealmQuery as receiver. It restricts the query to the
 * stored macAddress and to isHistory set to FALSE, then returns the shared s.o_2.a result.
 */
package app.ble.device;

import io.realm.RealmQuery;

import s.u.c.h;

public final class MacHistoryCheckQuery extends s.u.c.i_2 implements s.u.b.l_2 {
    public final String macAddress;

    public MacHistoryCheckQuery(String macAddress) {
        super(1);
        this.macAddress = macAddress;
    }

    @Override
    public Object invoke(Object o) {
        RealmQuery query = (RealmQuery) o;
        h.e(query, "$receiver");
        query.e("macAddress", this.macAddress);
        query.b("isHistory", Boolean.FALSE);
        return s.o_2.a;
    }
}
