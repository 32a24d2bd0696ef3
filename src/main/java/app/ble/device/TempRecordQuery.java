package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Time parts down to the second are read from HealthDataManager when this runs. The temperature is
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
        query.d("year", HealthDataManager.year);
        query.d("month", HealthDataManager.month);
        query.d("day", HealthDataManager.day);
        query.d("hour", HealthDataManager.hour);
        query.d("minute", HealthDataManager.minute);
        query.d("second", HealthDataManager.second);
        query.c("temp", this.$temp);
        return Unit.INSTANCE;
    }
}
