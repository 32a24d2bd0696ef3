/*
 * Realm query lambda that passes a MAC address, isHistory false, and the year, month and day
 * currently in HealthDataSaver's static fields to the query.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class MacDayQuery extends Lambda implements Function1 {
    public final String macAddress;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("macAddress", this.macAddress);
        realmQuery.b("isHistory", Boolean.FALSE);
        // These are read when invoke runs, so HealthDataSaver must already hold the wanted day at
        // that moment.
        realmQuery.d("year", HealthDataSaver.year);
        realmQuery.d("month", HealthDataSaver.month);
        realmQuery.d("day", HealthDataSaver.day);
        return Unit.INSTANCE;
    }

    public MacDayQuery(String macAddress) {
        super(1);
        this.macAddress = macAddress;
    }
}
