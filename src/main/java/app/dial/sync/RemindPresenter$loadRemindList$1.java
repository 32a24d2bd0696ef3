/*
 * Supplies the query condition that RemindPresenter.loadRemindList passes with a blank RemindBean
 * template. A single shared INSTANCE is reused for every call. The connected device's address is
 * read from BleService each time invoke runs, not captured when the object is created.
 */
package app.dial.sync;

import com.dradanor.orunningplus.service.BleService;

import io.realm.RealmQuery;

import s.o_2;
import s.u.b.l_2;

// Filters reminders by the connected device's address and an unset "remind" flag
public final class RemindPresenter$loadRemindList$1 extends s.u.c.i_2 implements l_2 {
    public static final RemindPresenter$loadRemindList$1 INSTANCE = new RemindPresenter$loadRemindList$1();

    public RemindPresenter$loadRemindList$1() {
        super(1);
    }

    @Override
    public Object invoke(Object receiver) {
        // The receiver must be a RealmQuery, or this cast throws ClassCastException.
        RealmQuery query = (RealmQuery) receiver;
        s.u.c.h.e(query, "$receiver");
        // The address comes from the BleService instance at call time, so a device switch changes
        // which reminders match on the next load.
        query.e("bleMac", BleService.getInstance().getDeviceInfo().getBleAddress());
        query.b("remind", Boolean.FALSE);
        return o_2.a;
    }
}
