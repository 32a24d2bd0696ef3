/*
 * Realm query condition for the current band's reminder beans whose remind flag is false.
 */
package app.ble.device;

import com.dradanor.orunningplus.service.BleService;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class UnremindedQuery2 extends Lambda implements Function1 {
    /**
     * Holds no state, so one shared instance is used.
     */
    public static final UnremindedQuery2 INSTANCE = new UnremindedQuery2();

    public UnremindedQuery2() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        // The address is read from BleService each time invoke runs rather than captured, so it
        // follows whichever device is connected at that moment.
        query.e("bleMac", BleService.getInstance().getDeviceInfo().getBleAddress());
        query.b("remind", Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
