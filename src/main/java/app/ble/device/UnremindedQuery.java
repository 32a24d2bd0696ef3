/*
 * Stateless shared query lambda that passes only remind false to the query; unlike
 * CurrentDeviceRemindQuery, it adds no bleMac condition.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class UnremindedQuery extends Lambda implements Function1 {
    public static final UnremindedQuery INSTANCE = new UnremindedQuery();

    public UnremindedQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.b("remind", Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
