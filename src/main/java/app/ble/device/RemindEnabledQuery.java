/*
 * Realm query condition that selects the reminder beans of one band whose remind flag is true.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RemindEnabledQuery extends Lambda implements Function1 {
    public final String $macAddress$inlined;

    public RemindEnabledQuery(String macAddress) {
        super(1);
        this.$macAddress$inlined = macAddress;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("bleMac", this.$macAddress$inlined);
        // UnremindedQuery2 is the counterpart, with remind set to false.
        query.b("remind", Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
