/*
 * Realm query condition for the drink-water reminder of one band, keyed by the bleMac field and
 * the fixed type 2.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class DrinkWaterRemindQuery extends Lambda implements Function1 {
    public final String $address$inlined;

    public DrinkWaterRemindQuery(String address) {
        super(1);
        this.$address$inlined = address;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("bleMac", this.$address$inlined);
        // Type 2 is also the type WristbandConfigHandler sets on drink-water beans.
        query.d("type", 2);
        return Unit.INSTANCE;
    }
}
