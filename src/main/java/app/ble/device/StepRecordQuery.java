package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Year, month, day and hour are read from the HealthDataSaver fields at the moment this runs.
 * isHistory is always true.
 */
public final class StepRecordQuery extends Lambda implements Function1 {
    public final String $macAddress;
    public final int $step;

    public StepRecordQuery(String macAddress, int step) {
        super(1);
        this.$macAddress = macAddress;
        this.$step = step;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.d("step", this.$step);
        query.d("year", HealthDataSaver.year);
        query.d("month", HealthDataSaver.month);
        query.d("day", HealthDataSaver.day);
        query.d("hour", HealthDataSaver.hour);
        query.b("isHistory", Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
