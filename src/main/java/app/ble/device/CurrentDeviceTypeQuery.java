/*
 * Stateless shared query lambda that passes the BLE address of the device held by the BleService
 * singleton as bleMac, and type 0, to the query.
 */
package app.ble.device;

import com.dradanor.orunningplus.service.BleService;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class CurrentDeviceTypeQuery extends Lambda implements Function1 {
    public static final CurrentDeviceTypeQuery INSTANCE = new CurrentDeviceTypeQuery();

    public CurrentDeviceTypeQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        // The address is fetched on every invoke, so the query follows whichever device the
        // service holds at that time.
        realmQuery.e("bleMac", BleService.Companion.getInstance().getDeviceInfo().getBleAddress());
        realmQuery.d("type", 0);
        return Unit.INSTANCE;
    }
}
