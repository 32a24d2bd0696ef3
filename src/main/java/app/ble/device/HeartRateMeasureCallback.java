/*
 * Reacts to the watch's timed heart-rate measure report by updating a stored RemindBean. It passes
 * a blank RemindBean and the inner query, which carries this callback's bleMac and type 1, to
 * RealmExtensionsKt.m. When a bean comes back, its open flag is set from the reported value and
 * the bean is passed to RealmExtensionsKt.a.
 */
package app.ble.device;

import com.crrepa.ble.conn.callback.CRPDeviceTimingMeasureHeartRateCallback;
import com.dradanor.orunningplus.bean.RemindBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class HeartRateMeasureCallback implements CRPDeviceTimingMeasureHeartRateCallback {
    public final String bleMac;

    @Override
    public final void onTimingMeasure(int i) {
        RemindBean remindBean = (RemindBean) RealmExtensionsKt.m(new RemindBean(null, false, null, false, null, null, null, null, null, null, null, 2047, null), new HeartRateReminderQuery());
        // A null result leaves everything unchanged.
        if (remindBean != null) {
            // Only the value 5 sets open to true; any other value, such as 0 or 3, sets it to
            // false.
            remindBean.setOpen(i == 5);
            RealmExtensionsKt.a(remindBean);
        }
    }

    public HeartRateMeasureCallback(String bleMac) {
        this.bleMac = bleMac;
    }

    /**
     * Inner class so invoke can read the enclosing callback's bleMac each time it runs.
     */
    final class HeartRateReminderQuery extends Lambda implements Function1 {
        @Override
        public Object invoke(Object receiver) {
            RealmQuery realmQuery = (RealmQuery) receiver;
            h.e(realmQuery, "$receiver");
            realmQuery.e("bleMac", HeartRateMeasureCallback.this.bleMac);
            realmQuery.d("type", 1);
            return Unit.INSTANCE;
        }

        HeartRateReminderQuery() {
            super(1);
        }
    }
}
