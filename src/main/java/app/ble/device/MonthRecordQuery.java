/*
 * Realm query condition that selects one device's records for a given year and month.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Unlike YearMonthRecordQuery, this sets no isHistory condition, so history and non-history
 * records of that month both pass.
 */
public final class MonthRecordQuery extends Lambda implements Function1 {
    public final String $macAddress;
    public final int $year;
    public final int $month;

    public MonthRecordQuery(String macAddress, int year, int month) {
        super(1);
        this.$macAddress = macAddress;
        this.$year = year;
        this.$month = month;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.d("year", this.$year);
        query.d("month", this.$month);
        return Unit.INSTANCE;
    }
}
