package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Time parts down to the second are read from HealthDataSaver when this runs. The temperature is
 * passed as the exact float captured.
 */
public final class TempRecordQuery extends Lambda implements Function1 {
    public final String $macAddress;
    public final float $temp;

    public TempRecordQuery(String macAddress, float temp) {
        super(1);
        this.$macAddress = macAddress;
        this.$temp = temp;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.b("isHistory", Boolean.TRUE);
        query.d("year", HealthDataSaver.year);
        query.d("month", HealthDataSaver.month);
        query.d("day", HealthDataSaver.day);
        query.d("hour", HealthDataSaver.hour);
        query.d("minute", HealthDataSaver.minute);
        query.d("second", HealthDataSaver.second);
        query.c("temp", this.$temp);
        return Unit.INSTANCE;
    }
}
