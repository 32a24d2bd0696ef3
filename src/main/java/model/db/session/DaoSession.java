/*
 * Keeps one DAO object per legacy table, each filed under the entity class it maps, so
 * AbstractDaoSession's generic insert, load and query methods can find the right one. The
 * constructor takes each DAO's config from the map DaoMaster built and clones it. config then
 * gives the clone its own identity scope, and the DAO is built with that clone and this session.
 * As a result, every session shares the one Database and the table and column settings but keeps
 * its own entity caches.
 */
package model.db.session;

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

import java.util.Map;

import model.db.entity.AlphaHeartRate;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * One session on the legacy health database: a DAO per table, each found by its entity class
 * through getDao.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * daoConfigMap must hold a config for each of the 23 DAO classes used below. DaoMaster's
     * constructor registers exactly these, and if one is missing, config throws a
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The first argument is the key for finding the DAO, so it must be the entity class that
        // DAO maps. AlphaHeartRate comes from model.db.entity, and all the others come from
        // health.data.entity.
        registerDao(AlphaHeartRate.class, new AlphaHeartRateDao(config(daoConfigMap, AlphaHeartRateDao.class, type), this));
        registerDao(UserRecord.class, new UserDao(config(daoConfigMap, UserDao.class, type), this));
        registerDao(DeviceInfoRecord.class, new DeviceInfoDao(config(daoConfigMap, DeviceInfoDao.class, type), this));
        registerDao(FitCloudStepRecord.class, new FitCloudStepsDao(config(daoConfigMap, FitCloudStepsDao.class, type), this));
        registerDao(ZhecgStepsRecord.class, new ZHECGStepsDao(config(daoConfigMap, ZHECGStepsDao.class, type), this));
        registerDao(StepsCRecord.class, new StepsCDao(config(daoConfigMap, StepsCDao.class, type), this));
        // Some pairs do not follow the names: StepsRecord2502 goes to StepsDao, StepsRecord to
        // StepsRecordDao, FitCloudStepRecord to FitCloudStepsDao and FitCloudStepsRecord to
        // FitCloudStepsRecordDao. A lookup by entity class depends on these exact pairs.
        registerDao(StepsRecord2502.class, new StepsDao(config(daoConfigMap, StepsDao.class, type), this));
        registerDao(Steps2503Record.class, new Steps2503Dao(config(daoConfigMap, Steps2503Dao.class, type), this));
        registerDao(StepsRecord.class, new StepsRecordDao(config(daoConfigMap, StepsRecordDao.class, type), this));
        registerDao(BleStepsRecord.class, new BleStepsDao(config(daoConfigMap, BleStepsDao.class, type), this));
        registerDao(Steps2502Record.class, new Steps2502Dao(config(daoConfigMap, Steps2502Dao.class, type), this));
        registerDao(FitCloudStepsRecord.class, new FitCloudStepsRecordDao(config(daoConfigMap, FitCloudStepsRecordDao.class, type), this));
        // ZhecgHeartDao's constructor only passes the config and this session on to AbstractDao.
        registerDao(ZhecgHeartRecord.class, new ZhecgHeartDao(config(daoConfigMap, ZhecgHeartDao.class, type), this));
        registerDao(BloodPressureRecord.class, new BloodPressureDao(config(daoConfigMap, BloodPressureDao.class, type), this));
        registerDao(BloodOxygenRecord.class, new BloodOxygenDao(config(daoConfigMap, BloodOxygenDao.class, type), this));
        registerDao(HeartRateDataRecord.class, new HeartRateDataDao(config(daoConfigMap, HeartRateDataDao.class, type), this));
        registerDao(SportRecord.class, new SportDao(config(daoConfigMap, SportDao.class, type), this));
        registerDao(SportStatsRecord.class, new SportStatsDao(config(daoConfigMap, SportStatsDao.class, type), this));
        registerDao(BleSleepRecord.class, new BLESleepDao(config(daoConfigMap, BLESleepDao.class, type), this));
        registerDao(FitCloudSleepRecord.class, new FitCloudSleepDao(config(daoConfigMap, FitCloudSleepDao.class, type), this));
        registerDao(ZhecgSleepRecord.class, new ZHECGSleepDao(config(daoConfigMap, ZHECGSleepDao.class, type), this));
        registerDao(Sleep2503Record.class, new Sleep2503Dao(config(daoConfigMap, Sleep2503Dao.class, type), this));
        // This is the last of 23 pairs. A new table needs a line here and a registerDaoClass line
        // in DaoMaster, or config finds no entry for it.
        registerDao(SleepRecord.class, new SleepDao(config(daoConfigMap, SleepDao.class, type), this));
    }

    /**
     * Each DAO gets its own clone, so the identity scope set up below belongs to this session only
     * and DaoMaster's shared config is never changed. Two sessions therefore never share cached
     * entities.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // With IdentityScopeType.Session this gives the clone a new, empty cache keyed by primary
        // key. With None it leaves the clone without one.
        config.initIdentityScope(type);
        return config;
    }
}
