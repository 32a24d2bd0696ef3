/*
 * Query builder that receives a RealmQuery and adds conditions to it. The conditions are bleMac,
 * type, start hour, start minute and repeat, each taken from the captured RemindBean. It adds no
 * condition on the open flag, so a reminder is matched whatever its on/off state.
 */
package app.base;

import com.dradanor.orunningplus.bean.RemindBean;

import io.realm.RealmQuery;

import s.o_2;
import s.u.b.l_2;
import s.u.c.h;
import s.u.c.i_2;

public final class RemindQueryNoOpen extends i_2 implements l_2 {
    public final RemindBean $it;

    public RemindQueryNoOpen(RemindBean remindBean) {
        super(1);
        this.$it = remindBean;
    }

    @Override // s.u.b.l_2
    public Object invoke(Object receiver) {
        // The receiver is the query being built; the conditions are added to it in place and o_2.a
        // is returned instead of the query.
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("bleMac", this.$it.getBleMac());
        realmQuery.d("type", this.$it.getType());
        realmQuery.d("startHour", this.$it.getStartHour());
        realmQuery.d("startMinute", this.$it.getStartMinute());
        realmQuery.e("repeat", this.$it.getRepeat());
        return o_2.a;
    }
}
