/*
 * Realm filter that matches reminders sharing the given RemindBean's bleMac, type, startHour,
 * startMinute and repeat. The bean's getters are read when the filter is invoked, not when it is
 * built, so later changes to the bean affect the query.
 */
package app.ble.scan;

import com.dradanor.orunningplus.bean.RemindBean;

import io.realm.RealmQuery;

import s.u.c.h;

public final class ReminderQuery extends s.u.c.i_2 implements s.u.b.l_2 {
    public final RemindBean item;

    public ReminderQuery(RemindBean remindBean) {
        super(1);
        this.item = remindBean;
    }

    @Override
    public Object invoke(Object o) {
        RealmQuery query = (RealmQuery) o;
        h.e(query, "$receiver");
        query.e("bleMac", this.item.getBleMac());
        query.d("type", this.item.getType());
        query.d("startHour", this.item.getStartHour());
        query.d("startMinute", this.item.getStartMinute());
        query.e("repeat", this.item.getRepeat());
        return s.o_2.a;
    }
}
