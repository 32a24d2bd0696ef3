/*
 * Checks that rows written to the legacy database through DBHelper's DAOs show up in Realm by two
 * routes: tapping btn_check on DataMigrationActivity, and setting up InitUserInfoActivity during
 * onboarding. The order of setup matters: the application is stored in AppContext, q_2.J is called
 * with it, and BleService is created before any legacy row is written. After the button, the test
 * also expects PrivacyPolicyActivity to be started next. It then passes each model in IMPORTED to
 * RealmExtensionsKt.c, runs onboarding, polls until a sleep row exists, and checks the same
 * summary string again.
 */
package app.sync.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.sync.presenter.db.DBHelper;
import app.util.AppContext;

import com.dradanor.orunningplus.bean.BPBean;
import com.dradanor.orunningplus.bean.ECGBean;
import com.dradanor.orunningplus.bean.SleepBean;
import com.dradanor.orunningplus.bean.StepBean;
import com.dradanor.orunningplus.bean.UserInfo;
import com.dradanor.orunningplus.function.dataMigration.DataMigrationActivity;
import com.dradanor.orunningplus.function.welcome.InitUserInfoActivity;
import com.dradanor.orunningplus.function.welcome.PrivacyPolicyActivity;
import com.dradanor.orunningplus.service.BleService;
import com.intersales.denverbfh14.R;
import com.vicpin.krealmextensions.RealmExtensionsKt;

import health.data.entity.BleSleepRecord;
import health.data.entity.BloodPressureRecord;
import health.data.entity.DeviceInfoRecord;
import health.data.entity.FitCloudStepRecord;
import health.data.entity.HeartRateDataRecord;
import health.data.entity.UserRecord;

import io.realm.RealmModel;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import q.b.q_2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyMigrationTest {

    /**
     * One blank instance of each Realm model compared by imported(), in the same order; the loop
     * before onboarding walks this array.
     */
    private static final RealmModel[] IMPORTED = {new UserInfo(), new StepBean(), new SleepBean(), new BPBean(), new ECGBean()};

    /** The rows of the legacy tables written below, as they stand in Realm: user, steps, sleep, BP, ECG. */
    private static String imported() {
        // Builds "name steps sleep bp ecg" from the first user row's name and four row counts.
        // With the rows written below, it is "Ann 1 1 1 1". The two step records share year, month
        // and day and differ only in hour (12 and 13), yet one step row is expected.
        return RealmExtensionsKt.k(new UserInfo()).get(0).getName() + " " + RealmExtensionsKt.k(new StepBean()).size()
                + " " + RealmExtensionsKt.k(new SleepBean()).size() + " " + RealmExtensionsKt.k(new BPBean()).size()
                + " " + RealmExtensionsKt.k(new ECGBean()).size();
    }

    @Test
    public void theSyncButtonAndTheOnboardingCopyTheLegacyRowsIntoRealm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before anything else runs, because the calls below are made against this
        // application.
        AppContext.sApp = app;
        q_2.J(app, "");
        Robolectric.buildService(BleService.class).create();
        DBHelper legacy = DBHelper.getInstance(app);
        legacy.userDao.insert(new UserRecord(null, "Ann", 1, new Date(0), 170f, 60f, 9000));
        // Every data row below carries the same device address as this device row.
        legacy.deviceInfoDao.insert(new DeviceInfoRecord(null, "W1", "AA:BB", "2502"));
        legacy.fitCloudStepsDao.insert(new FitCloudStepRecord(null, "AA:BB", 2020, 5, 20, 12, 3000, 2.1f, 120f, false));
        legacy.fitCloudStepsDao.insert(new FitCloudStepRecord(null, "AA:BB", 2020, 5, 20, 13, 4000, 2.8f, 160f, true));
        legacy.bleSleepDao.insert(new BleSleepRecord(null, "AA:BB", 2020, 5, 20, 12, 200, 180, 30, false));
        legacy.bloodPressureDao.insert(new BloodPressureRecord(null, "AA:BB", 2020, 5, 20, 12, 9, 120, 80));
        legacy.heartRateDataDao.insert(new HeartRateDataRecord(null, "AA:BB", new Date(1000), 72, "1,2,3"));

        // setup() takes the screen through create, start and resume, so its views exist before the
        // click.
        DataMigrationActivity migration = Robolectric.buildActivity(DataMigrationActivity.class).setup().get();
        migration.findViewById(R.id.btn_check).performClick();
        assertEquals("Ann 1 1 1 1", imported());
        // The migration button also moves the user on to the privacy policy screen.
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(migration).getNextStartedActivity().getComponent().getClassName());

        // Runs before onboarding so that the second assertion is checked after onboarding rather
        // than straight after the button.
        for (RealmModel model : IMPORTED) {
            RealmExtensionsKt.c(model);
        }
        Robolectric.buildActivity(InitUserInfoActivity.class).setup();
        // Waits up to 100 rounds of 50 ms, about 5 s. Each round idles the main looper so that
        // posted work can run. The loop stops as soon as a SleepBean row exists.
        for (int i = 0; i < 100 && RealmExtensionsKt.k(new SleepBean()).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Onboarding must produce the same user name and the same four counts as the migration
        // button did.
        assertEquals("Ann 1 1 1 1", imported());
    }
}
