package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * This is the same step query as StepRecordQuery, but all time parts are captured at construction
 * instead of read from HealthDataSaver when it runs. isHistory is always true.
 */
public final class StepHourRecordQuery extends Lambda implements Function1 {
    public final String $macAddress;
    public final int $step;
    public final int $year;
    public final int $month;
    public final int $day;
    public final int $hour;

    public StepHourRecordQuery(String macAddress, int step, int year, int month, int day, int hour) {
        super(1);
        this.$macAddress = macAddress;
        this.$step = step;
        this.$year = year;
        this.$month = month;
        this.$day = day;
        this.$hour = hour;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.d("step", this.$step);
        query.d("year", this.$year);
        query.d("month", this.$month);
        query.d("day", this.$day);
        query.d("hour", this.$hour);
        query.b("isHistory", Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
