/*
 * Opens the legacy database through greenDAO's DaoMaster and keeps one DAO per legacy table in a
 * public final field, which migration code reads directly. Every DAO is fetched from a single
 * DaoSession by its entity class and cast to its concrete type. getInstance creates the object on
 * its first call and returns that same object afterwards, so all callers share one session and one
 * database connection.
 */
package app.sync.presenter.db;

import android.content.Context;

import data.greendao.dao.AlphaHeartRateDao;
import data.greendao.dao.BLESleepDao;
import data.greendao.dao.BleStepsDao;
import data.greendao.dao.BloodOxygenDao;
import data.greendao.dao.BloodPressureDao;
import data.greendao.dao.DeviceInfoDao;
import data.greendao.dao.FitCloudSleepDao;
import data.greendao.dao.FitCloudStepsDao;
import data.greendao.dao.FitCloudStepsRecordDao;
import data.greendao.dao.HeartRateDataDao;
import data.greendao.dao.Sleep2503Dao;
import data.greendao.dao.SleepDao;
import data.greendao.dao.SportDao;
import data.greendao.dao.SportStatsDao;
import data.greendao.dao.Steps2502Dao;
import data.greendao.dao.Steps2503Dao;
import data.greendao.dao.StepsCDao;
import data.greendao.dao.StepsDao;
import data.greendao.dao.StepsRecordDao;
import data.greendao.dao.UserDao;
import data.greendao.dao.ZHECGSleepDao;
import data.greendao.dao.ZHECGStepsDao;
import data.greendao.dao.ZhecgHeartDao;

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

import model.db.entity.AlphaHeartRate;
import model.db.session.DaoMaster;
import model.db.session.DaoSession;

/**
 * The legacy greenDAO database ({@link #NAME}), opened once. The app only reads it, to copy its
 * rows into Realm.
 */
public final class DBHelper {

    /**
     * File name passed to the OpenHelper; the database is looked up under this name in the app's
     * database directory.
     */
    public static final String NAME = "health.db";

    /**
     * Null until the first getInstance call; it is only read and written inside that synchronized
     * method.
     */
    private static DBHelper instance;

    public final AlphaHeartRateDao heartRateDao;
    public final UserDao userDao;
    public final DeviceInfoDao deviceInfoDao;
    public final FitCloudStepsDao fitCloudStepsDao;
    public final ZHECGStepsDao zhecgStepsDao;
    public final StepsCDao stepsCDao;
    public final StepsDao stepsDao;
    public final Steps2503Dao steps2503Dao;
    public final StepsRecordDao stepsRecordDao;
    public final BleStepsDao bleStepsDao;
    public final Steps2502Dao steps2502Dao;
    public final FitCloudStepsRecordDao fitCloudStepsRecordDao;
    public final ZhecgHeartDao zhecgHeartDao;
    public final BloodPressureDao bloodPressureDao;
    public final BloodOxygenDao bloodOxygenDao;
    public final HeartRateDataDao heartRateDataDao;
    public final SportDao sportDao;
    public final SportStatsDao sportStatsDao;
    public final BLESleepDao bleSleepDao;
    public final FitCloudSleepDao fitCloudSleepDao;
    public final ZHECGSleepDao zhecgSleepDao;
    public final Sleep2503Dao sleep2503Dao;
    public final SleepDao sleepDao;
    /** The FitCloud sleep table again: the migration reads it once filtered and once whole. */
    public final FitCloudSleepDao fitCloudSleepRecordDao;

    private DBHelper(Context context) {
        // getWritableDb opens the file, creating it if absent, and the session made from it backs
        // every DAO below.
        DaoSession session = new DaoMaster(new DaoMaster.OpenHelper(context, NAME).getWritableDb()).newSession();
        // Each cast must match the DAO type greenDAO registers for the entity class; a wrong
        // pairing throws ClassCastException here, when the instance is first built.
        heartRateDao = (AlphaHeartRateDao) session.getDao(AlphaHeartRate.class);
        userDao = (UserDao) session.getDao(UserRecord.class);
        deviceInfoDao = (DeviceInfoDao) session.getDao(DeviceInfoRecord.class);
        fitCloudStepsDao = (FitCloudStepsDao) session.getDao(FitCloudStepRecord.class);
        zhecgStepsDao = (ZHECGStepsDao) session.getDao(ZhecgStepsRecord.class);
        stepsCDao = (StepsCDao) session.getDao(StepsCRecord.class);
        // Field names and entity names do not line up one to one: stepsDao serves StepsRecord2502,
        // stepsRecordDao serves StepsRecord, fitCloudStepsDao serves FitCloudStepRecord and
        // fitCloudStepsRecordDao serves FitCloudStepsRecord. Go by the class passed to getDao when
        // pairing a DAO with an importer.
        stepsDao = (StepsDao) session.getDao(StepsRecord2502.class);
        steps2503Dao = (Steps2503Dao) session.getDao(Steps2503Record.class);
        stepsRecordDao = (StepsRecordDao) session.getDao(StepsRecord.class);
        bleStepsDao = (BleStepsDao) session.getDao(BleStepsRecord.class);
        steps2502Dao = (Steps2502Dao) session.getDao(Steps2502Record.class);
        fitCloudStepsRecordDao = (FitCloudStepsRecordDao) session.getDao(FitCloudStepsRecord.class);
        zhecgHeartDao = (ZhecgHeartDao) session.getDao(ZhecgHeartRecord.class);
        bloodPressureDao = (BloodPressureDao) session.getDao(BloodPressureRecord.class);
        bloodOxygenDao = (BloodOxygenDao) session.getDao(BloodOxygenRecord.class);
        heartRateDataDao = (HeartRateDataDao) session.getDao(HeartRateDataRecord.class);
        sportDao = (SportDao) session.getDao(SportRecord.class);
        sportStatsDao = (SportStatsDao) session.getDao(SportStatsRecord.class);
        bleSleepDao = (BLESleepDao) session.getDao(BleSleepRecord.class);
        fitCloudSleepDao = (FitCloudSleepDao) session.getDao(FitCloudSleepRecord.class);
        zhecgSleepDao = (ZHECGSleepDao) session.getDao(ZhecgSleepRecord.class);
        sleep2503Dao = (Sleep2503Dao) session.getDao(Sleep2503Record.class);
        sleepDao = (SleepDao) session.getDao(SleepRecord.class);
        // Both fields point to the same DAO object, so a query made through either one reads the
        // same table through the same session.
        fitCloudSleepRecordDao = fitCloudSleepDao;
    }

    /**
     * synchronized makes concurrent first calls build only one instance. The context of the first
     * call opens the database, and the contexts of later calls are ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }
}
