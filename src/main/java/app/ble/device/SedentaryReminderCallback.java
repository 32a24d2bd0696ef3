/*
 * Reacts to the watch's sedentary-reminder report by updating a stored RemindBean. It passes a
 * blank RemindBean and the inner query, which carries this callback's bleMac and type 0, to
 * RealmExtensionsKt.m. When a bean comes back, its open flag is set to the reported boolean and
 * the bean is passed to RealmExtensionsKt.a.
 */
package app.ble.device;

import com.crrepa.ble.conn.callback.CRPDeviceSedentaryReminderCallback;
import com.dradanor.orunningplus.bean.RemindBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class SedentaryReminderCallback implements CRPDeviceSedentaryReminderCallback {
    public final String bleMac;

    @Override
    public final void onSedentaryReminder(boolean open) {
        RemindBean remindBean = (RemindBean) RealmExtensionsKt.m(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047, null), new SedentaryReminderQuery());
        // A null result leaves everything unchanged.
        if (remindBean != null) {
            // The watch's boolean is stored as is, whereas the heart-rate callback derives open
            // from a numeric code.
            remindBean.setOpen(open);
            RealmExtensionsKt.a(remindBean);
        }
    }

    public SedentaryReminderCallback(String bleMac) {
        this.bleMac = bleMac;
    }

    /**
     * Inner class so invoke can read the enclosing callback's bleMac each time it runs.
     */
    final class SedentaryReminderQuery extends Lambda implements Function1 {
        @Override
        public Object invoke(Object receiver) {
            RealmQuery realmQuery = (RealmQuery) receiver;
            h.e(realmQuery, "$receiver");
            realmQuery.e("bleMac", SedentaryReminderCallback.this.bleMac);
            realmQuery.d("type", 0);
            return Unit.INSTANCE;
        }

        SedentaryReminderQuery() {
            super(1);
        }
    }
}
