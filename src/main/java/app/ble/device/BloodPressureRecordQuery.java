/*
 * Realm query lambda for a blood-pressure reading: it passes the MAC address, the sbp and dbp
 * values, the year, month and day of the stored Date, and isHistory true to the query. No hour,
 * minute or second is used, so it narrows only to the day.
 */
package app.ble.device;

import io.realm.RealmQuery;

import java.util.Date;

import app.util2.DateFormatter;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.support.StringFormat;
import s.u.c.h;

public final class BloodPressureRecordQuery extends Lambda implements Function1 {
    public final Date date;
    public final int dbp;
    public final String macAddress;
    public final int sbp;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("macAddress", this.macAddress);
        realmQuery.d("sbp", this.sbp);
        realmQuery.d("dbp", this.dbp);
        Date date = this.date;
        // Year and month go through StringFormat helpers that take the date, the query and the
        // field name, while the day is passed directly from DateFormatter.getDay.
        StringFormat.queryYear(date, realmQuery, "year");
        StringFormat.queryMonth(date, realmQuery, "month");
        realmQuery.d("day", DateFormatter.getDay(date));
        realmQuery.b("isHistory", Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public BloodPressureRecordQuery(String macAddress, int sbp, int dbp, Date date) {
        super(1);
        this.macAddress = macAddress;
        this.sbp = sbp;
        this.dbp = dbp;
        this.date = date;
    }
}
