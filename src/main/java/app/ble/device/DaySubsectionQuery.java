package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Year, month and day are read from HealthDataSaver when this runs. Only records with subsection
 * set to true are passed.
 */
public final class DaySubsectionQuery extends Lambda implements Function1 {
    public final String $macAddress;

    public DaySubsectionQuery(String macAddress) {
        super(1);
        this.$macAddress = macAddress;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.d("year", HealthDataSaver.year);
        query.d("month", HealthDataSaver.month);
        query.d("day", HealthDataSaver.day);
        query.b("subsection", Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
