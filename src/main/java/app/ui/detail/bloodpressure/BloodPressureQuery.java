/*
 * Function handed to the record lookup in BloodPressurePresenterImpl. On invoke it casts its
 * argument to a RealmQuery, passes it the macAddress field with the current device's BLE address
 * and the year, month and day fields with parts of the stored date, and returns Unit.
 */
package app.ui.detail.bloodpressure;

import app.util.DateUtils;

import com.dradanor.orunningplus.service.BleService;

import io.realm.RealmQuery;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BloodPressureQuery extends Lambda implements Function1 {

    public final Date date;

    public BloodPressureQuery(Date date) {
        super(1);
        this.date = date;

    }

    @Override
    public Object invoke(Object obj) {
        RealmQuery realmQuery = (RealmQuery) obj;
        realmQuery.e("macAddress", BleService.Companion.getInstance().getDeviceInfo().getBleAddress());
        realmQuery.d("year", DateUtils.helper.getYear(date));
        realmQuery.d("month", DateUtils.helper.getMonth(date));
        realmQuery.d("day", DateUtils.helper.getDayOfMonth(date));
        return Unit.INSTANCE;
    }
}
