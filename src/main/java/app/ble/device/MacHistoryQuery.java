/*
 * Function object applied to a RealmQuery. It adds the captured $macAddress under "macAddress" and
 * Boolean.FALSE under "isHistory", the same two conditions as MacHistoryCheckQuery.
 */
package app.ble.device;

import io.realm.RealmQuery;

import s.u.c.h;

public final class MacHistoryQuery extends s.u.c.i_2 implements s.u.b.l_2 {
    public final String $macAddress;

    public MacHistoryQuery(String str) {
        super(1);
        this.$macAddress = str;
    }

    @Override
    public Object invoke(Object o) {
        RealmQuery query = (RealmQuery) o;
        h.e(query, "$receiver");
        query.e("macAddress", this.$macAddress);
        query.b("isHistory", Boolean.FALSE);
        return s.o_2.a;
    }
}
