/*
 * Realm query condition for one device's records with a given isHistory value, in an explicit year
 * and month.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * It matches the same records as StepQuery but takes the year and month as numbers instead of
 * deriving them from a date.
 */
public final class YearMonthRecordQuery extends Lambda implements Function1 {
    public final String $macAddress;
    public final boolean $isHistory;
    public final int $year;
    public final int $month;

    public YearMonthRecordQuery(String macAddress, boolean isHistory, int year, int month) {
        super(1);
        this.$macAddress = macAddress;
        this.$isHistory = isHistory;
        this.$year = year;
        this.$month = month;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.b("isHistory", this.$isHistory);
        query.d("year", this.$year);
        query.d("month", this.$month);
        return Unit.INSTANCE;
    }
}
