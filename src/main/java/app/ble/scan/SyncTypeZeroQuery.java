/*
 * Realm filter for records of type 0 that belong to the current device. bleMac is read from
 * BleService's DeviceInfo each time the filter is invoked, so it follows whichever device is
 * current at that moment.
 */
package app.ble.scan;

import com.dradanor.orunningplus.service.BleService;

import io.realm.RealmQuery;

import s.u.c.h;

public final class SyncTypeZeroQuery extends s.u.c.i_2 implements s.u.b.l_2 {
    public final BleService service;

    public SyncTypeZeroQuery(BleService bleService) {
        super(1);
        this.service = bleService;
    }

    @Override
    public Object invoke(Object o) {
        RealmQuery query = (RealmQuery) o;
        h.e(query, "$receiver");
        query.e("bleMac", this.service.getDeviceInfo().getBleAddress());
        query.d("type", 0);
        return s.o_2.a;
    }
}
