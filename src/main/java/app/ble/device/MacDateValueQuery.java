/*
 * Realm query lambda that passes a MAC address, isHistory false, and a year, month and day all
 * fixed at construction, to the query.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class MacDateValueQuery extends Lambda implements Function1 {
    public final int day;
    public final String macAddress;
    public final int month;
    public final int year;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("macAddress", this.macAddress);
        // The date comes from the constructor arguments rather than HealthDataSaver's static
        // fields, so the query stays the same if those fields change between construction and
        // invoke.
        realmQuery.b("isHistory", Boolean.FALSE);
        realmQuery.d("year", this.year);
        realmQuery.d("month", this.month);
        realmQuery.d("day", this.day);
        return Unit.INSTANCE;
    }

    public MacDateValueQuery(String macAddress, int year, int month, int day) {
        super(1);
        this.macAddress = macAddress;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
