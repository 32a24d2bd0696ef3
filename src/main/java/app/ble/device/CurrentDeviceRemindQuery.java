/*
 * Stateless shared query lambda that passes the BLE address of the device held by the BleService
 * singleton as bleMac, and remind false, to the query.
 */
package app.ble.device;

import com.dradanor.orunningplus.service.BleService;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class CurrentDeviceRemindQuery extends Lambda implements Function1 {
    public static final CurrentDeviceRemindQuery INSTANCE = new CurrentDeviceRemindQuery();

    public CurrentDeviceRemindQuery() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        // The address is fetched on every invoke, so the query follows whichever device the
        // service holds at that time.
        realmQuery.e("bleMac", BleService.Companion.getInstance().getDeviceInfo().getBleAddress());
        realmQuery.b("remind", Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
