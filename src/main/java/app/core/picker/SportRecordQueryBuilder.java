/*
 * A one-argument function that receives a RealmQuery and adds one condition for each field of the
 * current workout, taking the values from the activity and the stored year, month and day. The
 * fields are mac address, sport time, steps, calories, distance and date. It returns s.o_2.a.
 * Because it reads the activity's live fields when invoked, the conditions reflect the workout
 * totals at that moment.
 */
package app.core.picker;

import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;

import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.TableQuery;

public final class SportRecordQueryBuilder extends s.u.c.i_2 implements s.u.b.l_2 {
    public final GpsSportActivity activity;
    public final int yearDate;
    public final int monthDate;
    public final int dayDate;

    @Override
    public Object invoke(Object receiver) {
        RealmQuery query = (RealmQuery)receiver;
        query.e("macAddress", "");
        Long sportTime = this.activity.sportTime;
        query.b_4.b();
        q.b.u0.t.c descriptor = query.d_4.f("sportTime", RealmFieldType.INTEGER);
        // A null sportTime takes the a call on the column descriptor arrays. A non-null value is
        // matched with nativeEqual on the same arrays, and the TableQuery's c flag is then
        // cleared.
        if (sportTime == null) {
            query.c.a(descriptor.d(), descriptor.e());
        } else {
            TableQuery tableQuery = query.c;
            long[] start = descriptor.d();
            long[] end = descriptor.e();
            long value = sportTime;
            tableQuery.nativeEqual(tableQuery.b, start, end, value);
            tableQuery.c = false;
        }

        query.d("step", this.activity.totalStep);
        query.c("calories", this.activity.calories);
        query.c("distance", this.activity.distance);
        query.d("year", this.yearDate);
        query.d("month", this.monthDate);
        query.d("day", this.dayDate);
        return s.o_2.a;
    }

    public SportRecordQueryBuilder(GpsSportActivity activity, int yearDate, int monthDate, int dayDate) {
        super(1);
        this.activity = activity;
        this.yearDate = yearDate;
        this.monthDate = monthDate;
        this.dayDate = dayDate;
    }
}
