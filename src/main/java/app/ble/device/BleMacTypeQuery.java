/*
 * Realm query lambda that passes the field bleMac with the address given at construction, and the
 * field type with the value 3, to the query, then returns Unit.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class BleMacTypeQuery extends Lambda implements Function1 {
    public final String macAddress;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("bleMac", this.macAddress);
        realmQuery.d("type", 3);
        return Unit.INSTANCE;
    }

    public BleMacTypeQuery(String macAddress) {
        super(1);
        this.macAddress = macAddress;
    }
}
