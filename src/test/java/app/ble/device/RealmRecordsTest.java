/*
 * Exercises the Realm query helpers on two bean types. Heart-rate readings are stored, then read
 * back filtered by address, history flag, year and month and sorted by rate. Two workouts are
 * stored and one is changed and written again, to check that records are matched by id rather than
 * appended.
 */
package app.ble.device;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dradanor.orunningplus.bean.HeartRateBean;
import com.dradanor.orunningplus.bean.SportBean;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import q.b.q_2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmRecordsTest {

    /**
     * Every reading shares 2023 and the remaining fixed arguments, so the six readings differ only
     * in address, rate, history flag and month.
     */
    private static HeartRateBean reading(String mac, int rate, boolean history, int month) {
        return new HeartRateBean(mac, rate, history, new Date(), 2023, month, 20, 14, 10, 0, 0);
    }

    @Test
    public void recordsComeBackByFieldAndOrderAndUpdateByKey() {
        q_2.J(RuntimeEnvironment.getApplication(), "");
        RealmExtensionsKt.c(new HeartRateBean());
        for (HeartRateBean bean : new HeartRateBean[] {reading("AA", 70, false, 5), reading("AA", 90, false, 5),
                reading("AA", 80, false, 5), reading("AA", 60, true, 5), reading("AA", 50, false, 6), reading("BB", 40, false, 5)}) {
            RealmExtensionsKt.p(bean);
        }
        // Of the six readings only 70, 90 and 80 are AA, not history, 2023, month 5. The value 60
        // is history, 50 is month 6 and 40 belongs to BB. Sorted descending on heartrate they must
        // come back as 90, 80, 70.
        List<HeartRateBean> found = RealmExtensionsKt.o(new HeartRateBean(), "heartrate", Sort.DESCENDING, new YearMonthRecordQuery("AA", false, 2023, 5));
        List<Integer> rates = new ArrayList<>();
        for (HeartRateBean bean : found) {
            rates.add(bean.getHeartrate());
        }
        assertEquals(List.of(90, 80, 70), rates);

        RealmExtensionsKt.c(new SportBean());
        SportBean run = new SportBean();
        // Ids come from IncrementaID; the final assertion expects walk's id to be 2.
        run.setId(run.IncrementaID());
        run.setStep(1000);
        RealmExtensionsKt.p(run);
        SportBean walk = new SportBean();
        walk.setId(walk.IncrementaID());
        RealmExtensionsKt.p(walk);
        // run is changed after it was first stored. Two workouts are still expected afterwards,
        // the first by id holding 2500.
        run.setStep(2500);
        RealmExtensionsKt.a(run);
        // The lambda adds no condition and returns Unit as a Kotlin function must, so every
        // workout comes back ordered by id.
        List<SportBean> sports = RealmExtensionsKt.querySorted(new SportBean(), "id", Sort.ASCENDING, query -> Unit.INSTANCE);
        assertEquals(2, sports.size());
        assertEquals(2500, sports.get(0).getStep());
        assertEquals(2, sports.get(1).getId());
    }
}
