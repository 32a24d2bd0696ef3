/*
 * Realm query lambda keyed by a MAC address and a blood-oxygen value; it also passes the year
 * through second currently held in HealthDataSaver's static fields, and isHistory true, to the
 * query.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class BloodOxygenRecordQuery extends Lambda implements Function1 {
    public final int bloodOxygen;
    public final String macAddress;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("macAddress", this.macAddress);
        realmQuery.d("bloodOxygen", this.bloodOxygen);
        // The time fields are read from HealthDataSaver when invoke runs, not at construction, so
        // they must hold the wanted reading's time at that moment.
        realmQuery.d("year", HealthDataSaver.year);
        realmQuery.d("month", HealthDataSaver.month);
        realmQuery.d("day", HealthDataSaver.day);
        realmQuery.d("hour", HealthDataSaver.hour);
        realmQuery.d("minute", HealthDataSaver.minute);
        realmQuery.d("second", HealthDataSaver.second);
        realmQuery.b("isHistory", Boolean.TRUE);
        return Unit.INSTANCE;
    }

    public BloodOxygenRecordQuery(String macAddress, int bloodOxygen) {
        super(1);
        this.macAddress = macAddress;
        this.bloodOxygen = bloodOxygen;
    }
}
