/*
 * Realm query condition for one device's records with a given isHistory value, in the year, month
 * and week of year of the captured date.
 */
package app.ble.device;

import io.realm.RealmQuery;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.support.StringFormat;
import app.util.DateUtils;

import java.util.Date;

public final class WeekRecordQuery extends Lambda implements Function1 {
    public final String $macAddress;
    public final boolean $isHistory;
    public final Date $date;

    public WeekRecordQuery(String macAddress, boolean isHistory, Date date) {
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
        StringFormat.equalToYear(this.$date, query, "year");
        StringFormat.equalToMonth(this.$date, query, "month");
        // The week number comes from DateUtils.helper.getWeekOfYear, while year and month still
        // come from the same date.
        query.d("week", DateUtils.helper.getWeekOfYear(this.$date));
        return Unit.INSTANCE;
    }
}
