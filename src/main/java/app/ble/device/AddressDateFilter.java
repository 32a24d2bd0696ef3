/*
 * Builds the Realm query conditions for one device address, one isHistory value and one calendar
 * day. The caller captures all three values at construction, and they are applied when invoke
 * runs.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.support.StringFormat;
import app.util2.DateFormatter;

import java.util.Date;

public final class AddressDateFilter extends Lambda implements Function1 {
    public final String $macAddress;
    public final boolean $isHistory;
    public final Date $date;

    public AddressDateFilter(String macAddress, boolean isHistory, Date date) {
        super(1);
        this.$macAddress = macAddress;
        this.$isHistory = isHistory;
        this.$date = date;
    }

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery) receiver;
        query.e("macAddress", this.$macAddress);
        query.b("isHistory", this.$isHistory);
        // Year and month are taken from the date by the StringFormat helpers, and the day by
        // DateFormatter.getDay. All three come from the same captured date, so they always name
        // one day.
        StringFormat.equalToYear(this.$date, query, "year");
        StringFormat.equalToMonth(this.$date, query, "month");
        query.d("day", DateFormatter.getDay(this.$date));
        return Unit.INSTANCE;
    }
}
