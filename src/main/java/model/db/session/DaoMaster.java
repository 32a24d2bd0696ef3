/*
 * Sets up the legacy health database and opens sessions on it. The constructor registers 23 DAO
 * classes, and each gets a DaoConfig in daoConfigMap. createAllTables turns each config into a
 * CREATE TABLE statement, and each newSession builds a DaoSession that clones those configs.
 * OpenHelper connects this to the file: when Android creates a new database file, onCreate makes a
 * DaoMaster on it and creates the tables.
 */
package model.db.session;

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

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of the legacy health database (schema version 1): knows every DAO, creates their tables
 * and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Given both to AbstractDaoMaster and to the open helper, which checks the version stored in
     * the database file against it.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AlphaHeartRateDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(DeviceInfoDao.class);
        registerDaoClass(FitCloudStepsDao.class);
        registerDaoClass(ZHECGStepsDao.class);
        registerDaoClass(StepsCDao.class);
        registerDaoClass(StepsDao.class);
        registerDaoClass(Steps2503Dao.class);
        registerDaoClass(StepsRecordDao.class);
        registerDaoClass(BleStepsDao.class);
        registerDaoClass(Steps2502Dao.class);
        registerDaoClass(FitCloudStepsRecordDao.class);
        registerDaoClass(ZhecgHeartDao.class);
        registerDaoClass(BloodPressureDao.class);
        registerDaoClass(BloodOxygenDao.class);
        registerDaoClass(HeartRateDataDao.class);
        registerDaoClass(SportDao.class);
        registerDaoClass(SportStatsDao.class);
        registerDaoClass(BLESleepDao.class);
        registerDaoClass(FitCloudSleepDao.class);
        registerDaoClass(ZHECGSleepDao.class);
        registerDaoClass(Sleep2503Dao.class);
        registerDaoClass(SleepDao.class);
    }

    /** Creates the table of every DAO that does not have one yet, from the DAO's properties. */
    public void createAllTables() {
        // Builds one statement per registered DAO. IF NOT EXISTS lets it run on a file that
        // already has some of the tables without failing.
        for (DaoConfig config : daoConfigMap.values()) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(config.tablename).append("\" (");
            for (Property property : config.properties) {
                Class<?> type = property.type;
                // Types map as follows: String becomes TEXT, float or Float becomes REAL, and
                // every other type becomes INTEGER. A comma goes before every column except
                // ordinal 0. For ZhecgHeartDao the result is CREATE TABLE IF NOT EXISTS
                // "ZHECG_HEART_RECORD" ("_id" INTEGER PRIMARY KEY,"BLE_MAC" TEXT,"DATE_YEAR"
                // INTEGER, ... ,"RECENT" INTEGER);
                sql.append(property.ordinal == 0 ? "" : ",").append('"').append(property.columnName).append("\" ")
                        .append(type == String.class ? "TEXT" : type == float.class || type == Float.class ? "REAL" : "INTEGER")
                        .append(property.primaryKey ? " PRIMARY KEY" : "");
            }
            db.execSQL(sql.append(");").toString());
        }
    }

    @Override
    public DaoSession newSession() {
        // Uses IdentityScopeType.Session, so in one session, loading the same key twice returns
        // the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the scope; for example, IdentityScopeType.None turns off caching
        // of entities by key.
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database file and creates the tables when the file is new. */
    public static class OpenHelper extends DatabaseOpenHelper {

        /**
         * name is the database file name. Android is given SCHEMA_VERSION as the version.
         */
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Creates a DaoMaster on the new database only to run createAllTables.
            new DaoMaster(db).createAllTables();
        }
    }
}
