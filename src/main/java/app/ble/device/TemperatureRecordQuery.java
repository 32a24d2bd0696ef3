/*
 * Realm query lambda for a temperature reading: it passes the MAC address, isHistory false, the
 * year through second currently in HealthDataSaver's static fields, and the float temp to the
 * query.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import s.u.c.h;

public final class TemperatureRecordQuery extends Lambda implements Function1 {
    public final String macAddress;
    public final float temp;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery realmQuery = (RealmQuery) receiver;
        h.e(realmQuery, "$receiver");
        realmQuery.e("macAddress", this.macAddress);
        realmQuery.b("isHistory", Boolean.FALSE);
        // The time fields are read when invoke runs, so HealthDataSaver must hold the reading's
        // timestamp at that moment.
        realmQuery.d("year", HealthDataSaver.year);
        realmQuery.d("month", HealthDataSaver.month);
        realmQuery.d("day", HealthDataSaver.day);
        realmQuery.d("hour", HealthDataSaver.hour);
        realmQuery.d("minute", HealthDataSaver.minute);
        realmQuery.d("second", HealthDataSaver.second);
        realmQuery.c("temp", this.temp);
        return Unit.INSTANCE;
    }

    public TemperatureRecordQuery(String macAddress, float temp) {
        super(1);
        this.macAddress = macAddress;
        this.temp = temp;
    }
}
