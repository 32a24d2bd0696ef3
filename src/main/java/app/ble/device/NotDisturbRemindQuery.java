/*
 * Realm query condition for the do-not-disturb reminder of one band, keyed by the bleMac field and
 * the fixed type 3, the type WristbandConfigHandler sets on those beans.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NotDisturbRemindQuery extends Lambda implements Function1 {
    public final String $address$inlined;

    public NotDisturbRemindQuery(String address) {
        super(1);
        this.$address$inlined = address;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("bleMac", this.$address$inlined);
        query.d("type", 3);
        return Unit.INSTANCE;
    }
}
