/*
 * Realm query filter, applied as a one-argument Kotlin function to a RealmQuery. It narrows
 * records by device MAC address and by the year and month of the given date, then by day or by
 * week depending on the fragment's mode.
 */
package app.sleep.detail.query;

import io.realm.RealmQuery;

import java.util.Date;

import app.util2.DateFormatter;
import app.util.DateUtils;
import app.support.StringFormat;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MacDateQuery extends Lambda implements Function1 {
    public final HeartRateFragment fragment;
    public final String macAddress;
    public final Date date;

    public MacDateQuery(HeartRateFragment heartRateFragment, String macAddress, Date date) {
        super(1);
        this.fragment = heartRateFragment;
        this.macAddress = macAddress;
        this.date = date;
    }

    @Override
    public Object invoke(Object obj) {
        RealmQuery realmQuery = (RealmQuery) obj;
        Intrinsics.checkNotNullParameter(realmQuery, "$receiver");
        realmQuery.e("macAddress", macAddress);
        StringFormat.equalYear(date, realmQuery, "year");
        StringFormat.equalMonth(date, realmQuery, "month");
        // Mode 0 adds a day-of-month condition and mode 1 adds a week-of-year condition, each
        // paired with isHistory set to TRUE. Any other mode keeps only the address, year and month
        // conditions.
        int i = fragment.mode;
        if (i == 0) {
            realmQuery.d("day", DateFormatter.getDay(date));
            realmQuery.b("isHistory", Boolean.TRUE);
        } else if (i == 1) {
            realmQuery.d("week", DateUtils.helper.getWeekOfYear(date));
            realmQuery.b("isHistory", Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
