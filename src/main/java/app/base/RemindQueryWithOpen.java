/*
 * Query builder that adds conditions to a RealmQuery for bleMac, type, open, start hour, start
 * minute and repeat, all taken from the captured RemindBean. It matches RemindQueryNoOpen except
 * for the extra open condition, so only a reminder in the same on/off state is matched.
 */
package app.base;

import com.dradanor.orunningplus.bean.RemindBean;

import io.realm.RealmQuery;

import s.o_2;
import s.u.b.l_2;
import s.u.c.h;
import s.u.c.i_2;

public final class RemindQueryWithOpen extends i_2 implements l_2 {
    public final RemindBean $it;

    public RemindQueryWithOpen(RemindBean remindBean) {
        super(1);
        this.$it = remindBean;
    }

    @Override // s.u.b.l_2
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("bleMac", this.$it.getBleMac());
        realmQuery.d("type", this.$it.getType());
        // The only condition that RemindQueryNoOpen lacks.
        realmQuery.b("open", this.$it.getOpen());
        realmQuery.d("startHour", this.$it.getStartHour());
        realmQuery.d("startMinute", this.$it.getStartMinute());
        realmQuery.e("repeat", this.$it.getRepeat());
        return o_2.a;
    }
}
