/*
 * Migrates health data out of many device-specific greenDAO tables: syncAllData reads each table
 * through DBHelper and passes the rows to the matching DataImporter method. It also replays two
 * heart rate sources into HealthDataSaver and finally calls onSyncComplete on the attached
 * SyncView. All the work runs synchronously on the calling thread in a fixed order. attachView
 * must be called before syncAllData for the completion callback to arrive, and detachView clears
 * it.
 */
package app.sync.presenter;

import android.content.Context;

import app.ble.device.HealthDataSaver;
import app.mvp.ActivityObserver;
import app.sync.presenter.db.DBHelper;
import app.util.AppContext;
import app.util.AppLog;

import data.greendao.dao.BLESleepDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.Steps2503Dao;
import data.greendao.dao.StepsCDao;
import data.greendao.dao.StepsDao;
import data.greendao.dao.ZHECGSleepDao;
import data.greendao.dao.ZHECGStepsDao;

import health.data.entity.BleSleepRecord;
import health.data.entity.BleStepsRecord;
import health.data.entity.BloodOxygenRecord;
import health.data.entity.BloodPressureRecord;
import health.data.entity.DeviceInfoRecord;
import health.data.entity.FitCloudSleepRecord;
import health.data.entity.FitCloudStepRecord;
import health.data.entity.FitCloudStepsRecord;
import health.data.entity.HeartRateDataRecord;
import health.data.entity.Sleep2503Record;
import health.data.entity.SleepRecord;
import health.data.entity.SportRecord;
import health.data.entity.SportStatsRecord;
import health.data.entity.Steps2502Record;
import health.data.entity.Steps2503Record;
import health.data.entity.StepsCRecord;
import health.data.entity.StepsRecord;
import health.data.entity.StepsRecord2502;
import health.data.entity.UserRecord;
import health.data.entity.ZhecgHeartRecord;
import health.data.entity.ZhecgSleepRecord;
import health.data.entity.ZhecgStepsRecord;

import java.util.HashMap;
import java.util.List;

import model.db.entity.AlphaHeartRate;

import org.greenrobot.greendao.query.QueryBuilder;

public final class SyncPresenterImpl  implements SyncPresenter {

    /**
     * Set by attachView and cleared by detachView; while it is null, syncAllData still runs but
     * reports to nobody.
     */
    public SyncView view;

    /**
     * Taken once when the presenter is constructed and used for every DBHelper lookup in
     * syncAllData.
     */
    public final Context context = AppContext.instance.getContext();

    @Override
    public void attachView(SyncView mRootView) {
        view = (SyncView) mRootView;
        AppContext.instance.getContext();
        new HashMap<>();
    }

    @Override
    public void syncAllData()       {


        // Each table step fetches DBHelper again through getInstance and queries one of its DAO
        // fields.
        DBHelper hHelper = DBHelper.getInstance(context);


        // Every user row is read with no filter; this list also gates the five step migrations
        // that follow.
        List<UserRecord> UserRecords = hHelper.userDao.queryBuilder().build().list();

        if (UserRecords != null && !UserRecords.isEmpty()) {
            DataImporter.importUserRecords(UserRecords);
        }



        DBHelper hHelper2 = DBHelper.getInstance(context);

        QueryBuilder<FitCloudStepRecord> builder = hHelper2.fitCloudStepsDao.queryBuilder();


        // Only rows whose History flag is false are migrated; the StepsC and 2502 step tables
        // below filter on Subsection being false instead.
        List<FitCloudStepRecord> fitcStep = builder.where(FitCloudStepsDao.Properties.History.eq(false)).build().list();

        // Step tables are only migrated when user records exist
        if (UserRecords != null && !UserRecords.isEmpty()) {

            // Unlike the tables further down, the step list itself is not checked, so an empty
            // list still reaches the importer as long as users exist.
            DataImporter.importFitCloudStepRecords(fitcStep);

        }

        DBHelper hHelper3 = DBHelper.getInstance(context);

        List<ZhecgStepsRecord> zhStep = hHelper3.zhecgStepsDao.queryBuilder().where(ZHECGStepsDao.Properties.History.eq(false)).build().list();
        if (UserRecords != null && !UserRecords.isEmpty()) {
            DataImporter.importZhecgStepsRecords(zhStep);

        }

        DBHelper hHelper4 = DBHelper.getInstance(context);

        List<StepsCRecord> step2502C = hHelper4.stepsCDao.queryBuilder().where(StepsCDao.Properties.Subsection.eq(false)).build().list();
        if (UserRecords != null && !UserRecords.isEmpty()) {
            DataImporter.importStepsCRecords(step2502C);
        }
        DBHelper hHelper5 = DBHelper.getInstance(context);

        List<StepsRecord2502> step2502 = hHelper5.stepsDao.queryBuilder().where(StepsDao.Properties.Subsection.eq(false)).build().list();

        if (UserRecords != null && !UserRecords.isEmpty()) {
            DataImporter.importStepsRecords2502(step2502);
        }

            List<Steps2503Record> step2503 = DBHelper.getInstance(context).steps2503Dao.queryBuilder().where(Steps2503Dao.Properties.History.eq(false)).build().list();
            if (UserRecords != null && !UserRecords.isEmpty()) {
                DataImporter.importSteps2503Records(step2503);
            }


        DBHelper hHelper6 = DBHelper.getInstance(context);

        // From here on, each import depends only on its own list being non-empty, not on user
        // records.
        List<StepsRecord> bStep = hHelper6.stepsRecordDao.queryBuilder().build().list();
        if (bStep != null && !bStep.isEmpty()) {
            DataImporter.importStepsRecords(bStep);
        }


        DBHelper hHelper7 = DBHelper.getInstance(context);
        // Device info rows are read in full and imported before any heart rate data.
        List<DeviceInfoRecord> deviceInfoRecords = hHelper7.deviceInfoDao.queryBuilder().build().list();
        if (deviceInfoRecords != null && !deviceInfoRecords.isEmpty()) {
            DataImporter.importDeviceInfoRecords(deviceInfoRecords);
        }

        DBHelper hHelper8 = DBHelper.getInstance(context);

        List<ZhecgHeartRecord> heartRecords = hHelper8.zhecgHeartDao.queryBuilder().build().list();
        if (heartRecords != null && !heartRecords.isEmpty()) {
            DataImporter.importZhecgHeartRecords(heartRecords);
        }

        // Each Zhecg heart record is imported first and then replayed into HealthDataSaver, one
        // call per record, with its MAC, week and date-hour fields, two zero arguments and its
        // recent value.
        if (heartRecords != null && !heartRecords.isEmpty()) {

            for (ZhecgHeartRecord it : heartRecords) {
                HealthDataSaver.saveHistoryHeartRateAt(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, 0, 0, it.recent);
            }
        }

        List<BleStepsRecord> queryStepsRecords = DBHelper.getInstance(context).bleStepsDao.queryBuilder().build().list();
        if (queryStepsRecords != null && !queryStepsRecords.isEmpty()) {
            DataImporter.importBleStepsRecords(queryStepsRecords);
        }


        DBHelper hHelper9 = DBHelper.getInstance(context);


        List<Steps2502Record> hR2502 = hHelper9.steps2502Dao.queryBuilder().build().list();
        if (hR2502 != null && !hR2502.isEmpty()) {
            DataImporter.importSteps2502Records(hR2502);
        }

        // The same replay is done for 2502 step rows, with their bmp field as the last argument.
        if (hR2502 != null && !hR2502.isEmpty()) {

            for (Steps2502Record it : hR2502) {
                HealthDataSaver.saveHistoryHeartRateAt(it.bleMac, it.dateWeek, it.dateYear, it.dateMonth, it.dateDay, it.dateHour, 0, 0, it.bmp);
            }
        }
        DBHelper hHelper10 = DBHelper.getInstance(context);
        // Blood pressure, blood oxygen and both heart rate tables are read in full with no flag
        // filter.
        List<BloodPressureRecord> BP = hHelper10.bloodPressureDao.queryBuilder().build().list();
        if (BP != null && !BP.isEmpty()){
            DataImporter.importBloodPressureRecords(BP);
        }
        DBHelper hHelper11 = DBHelper.getInstance(context);
        List<BloodOxygenRecord> BO = hHelper11.bloodOxygenDao.queryBuilder().build().list();
        if (BO != null && !BO.isEmpty()){
            DataImporter.importBloodOxygenRecords(BO);
        }

        DBHelper hHelper12 = DBHelper.getInstance(context);

        List<HeartRateDataRecord> RT = hHelper12.heartRateDataDao.queryBuilder().build().list();

        if (RT != null && !RT.isEmpty()) {
            DataImporter.importHeartRateDataRecords(RT);
        }
        DBHelper hHelper13 = DBHelper.getInstance(context);

        List<AlphaHeartRate> heRC = hHelper13.heartRateDao.queryBuilder().build().list();
        if (heRC != null && !heRC.isEmpty()) {
            DataImporter.importHeartRateRecords(heRC);
        }


        DBHelper hHelper14 = DBHelper.getInstance(context);


        // Sport rows are not passed to DataImporter; each one is only written to the log through
        // its string form.
        List<SportRecord> sport = hHelper14.sportDao.queryBuilder().build().list();
        if (sport != null && !sport.isEmpty()) {

            for (SportRecord m: sport) {

                AppLog.logger.log("迁移2502 运动 " + m);
            }
        }
        DBHelper hHelper15 = DBHelper.getInstance(context);

        // These five sleep tables migrate only rows whose Subsection flag is false; the FitCloud
        // sleep record table at the end is read in full.
        List<BleSleepRecord> sleepC = hHelper15.bleSleepDao.queryBuilder().where(BLESleepDao.Properties.Subsection.eq(false)).build().list();

        if (sleepC != null && !sleepC.isEmpty()){
            DataImporter.importBleSleepRecords(sleepC);
        }
        DBHelper hHelper16 = DBHelper.getInstance(context);
        List<FitCloudSleepRecord> fitSleep = hHelper16.fitCloudSleepDao.queryBuilder().where(FitCloudSleepDao.Properties.Subsection.eq(false)).build().list();
        if (fitSleep != null && !fitSleep.isEmpty()) {
            DataImporter.importFitCloudSleepData(fitSleep);
        }

        DBHelper hHelper17 = DBHelper.getInstance(context);
        List<ZhecgSleepRecord> zhSleep = hHelper17.zhecgSleepDao.queryBuilder().where(ZHECGSleepDao.Properties.Subsection.eq(false)).build().list();

        if (zhSleep != null && !zhSleep.isEmpty()) {
            DataImporter.importZhecgSleepRecords(zhSleep);
        }

        List<Sleep2503Record> sleep2503 = DBHelper.getInstance(context).sleep2503Dao.queryBuilder().where(Sleep2503Dao.Properties.Subsection.eq(false)).build().list();
        if (sleep2503 != null && !sleep2503.isEmpty()) {
            DataImporter.importSleep2503Records(sleep2503);
        }

        DBHelper hHelper18 = DBHelper.getInstance(context);
        List<SleepRecord> sleepRecord = hHelper18.sleepDao.queryBuilder().where(SleepDao.Properties.Subsection.eq(false)).build().list();
        if (sleepRecord != null && !sleepRecord.isEmpty()) {
            DataImporter.importSleepRecords(sleepRecord);
        }
        DBHelper hHelper20 = DBHelper.getInstance(context);

        // Sport statistics and the two FitCloud record tables are read without filters.
        List<SportStatsRecord> sport1 = hHelper20.sportStatsDao.queryBuilder().build().list();
        if (sport1 != null && !sport1.isEmpty()){
            DataImporter.importSportStatsRecords(sport1);
        }

        DBHelper hHelper21 = DBHelper.getInstance(context);
        List<FitCloudStepsRecord> stepsRecord = hHelper21.fitCloudStepsRecordDao.queryBuilder().build().list();
        if (stepsRecord != null && !stepsRecord.isEmpty()){
            DataImporter.importFitCloudStepsRecords(stepsRecord);
        }
        DBHelper hHelper22 = DBHelper.getInstance(context);
        // Uses the same FitCloudSleepRecord type as fitCloudSleepDao above, but through a
        // different DAO and importer method.
        List<FitCloudSleepRecord> sleepRecord1 = hHelper22.fitCloudSleepRecordDao.queryBuilder().build().list();

        if (sleepRecord1 != null && !sleepRecord1.isEmpty()){
            DataImporter.importFitCloudSleepRecords(sleepRecord1);
        }

        // The completion log line is written before the view callback, whether or not a view is
        // attached.
        AppLog.logger.log("数据同步完成 end");


        // The field is read once into a local, so the null check and the call use the same
        // reference; with no attached view, the completion is dropped.
        SyncView view = this.view;
        if (view != null) {
            view.onSyncComplete();
        }
    }

    @Override
    public void detachView() {
        // After this, a later syncAllData finishes without notifying any view.
        view = null;
    }


}
