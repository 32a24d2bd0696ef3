/*
 * Stores SportStatsRecord objects in SPORT_STATS_RECORD through greenDAO's AbstractDao. A
 * bindValues overload writes a record's thirteen columns into an insert or update statement,
 * updateKeyAfterInsert copies the resulting row id back, and readEntity or readKey read a cursor
 * row starting at a given offset. The Properties ordinals set the order shared by all methods,
 * with ordinal n as parameter n+1 and cursor column offset+n, and each int, long or float field
 * has a matching bind and get call.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.SportStatsRecord;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SportStatsRecord rows to and from SPORT_STATS_RECORD, keyed by the Long id in the "_id" column.
 */
public class SportStatsDao extends AbstractDao<SportStatsRecord, Long> {

    public static final String TABLENAME = "SPORT_STATS_RECORD";

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public SportStatsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Column metadata as (ordinal, Java type, field name, primary key flag, column name).
     * SportTime is the only long, and Distance and Calorie are the only floats, so a type change
     * here must be echoed in the bind and get calls below.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
        public static final Property DateYear = new Property(2, int.class, "dateYear", false, "DATE_YEAR");
        public static final Property DateMonth = new Property(3, int.class, "dateMonth", false, "DATE_MONTH");
        public static final Property DateWeek = new Property(4, int.class, "dateWeek", false, "DATE_WEEK");
        public static final Property DateDay = new Property(5, int.class, "dateDay", false, "DATE_DAY");
        public static final Property DateHour = new Property(6, int.class, "dateHour", false, "DATE_HOUR");
        public static final Property DateMinute = new Property(7, int.class, "dateMinute", false, "DATE_MINUTE");
        public static final Property SportType = new Property(8, int.class, "sportType", false, "SPORT_TYPE");
        public static final Property SportTime = new Property(9, long.class, "sportTime", false, "SPORT_TIME");
        public static final Property Step = new Property(10, int.class, "step", false, "STEP");
        public static final Property Distance = new Property(11, float.class, "distance", false, "DISTANCE");
        public static final Property Calorie = new Property(12, float.class, "calorie", false, "CALORIE");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, SportStatsRecord entity) {
        // Reset all parameters so that a null id or bleMac binds as NULL instead of keeping a
        // value from the last record bound to this statement.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }

        // From here each primitive binds unconditionally; DateHour, ordinal 6, is parameter 7 and
        // Step, ordinal 10, is parameter 11.
        stmt.bindLong(3, entity.dateYear);
        stmt.bindLong(4, entity.dateMonth);
        stmt.bindLong(5, entity.dateWeek);
        stmt.bindLong(6, entity.dateDay);
        stmt.bindLong(7, entity.dateHour);
        stmt.bindLong(8, entity.dateMinute);
        stmt.bindLong(9, entity.sportType);
        // sportTime is a long and binds without narrowing.
        stmt.bindLong(10, entity.sportTime);
        stmt.bindLong(11, entity.step);
        // The floats widen to double for binding, so readEntity's getFloat gets back the same
        // float value.
        stmt.bindDouble(12, entity.distance);
        stmt.bindDouble(13, entity.calorie);
    }

    /**
     * Same parameter order as the DatabaseStatement version, for a plain SQLiteStatement; the two
     * must change together.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, SportStatsRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }

        stmt.bindLong(3, entity.dateYear);
        stmt.bindLong(4, entity.dateMonth);
        stmt.bindLong(5, entity.dateWeek);
        stmt.bindLong(6, entity.dateDay);
        stmt.bindLong(7, entity.dateHour);
        stmt.bindLong(8, entity.dateMinute);
        stmt.bindLong(9, entity.sportType);
        stmt.bindLong(10, entity.sportTime);
        stmt.bindLong(11, entity.step);
        stmt.bindDouble(12, entity.distance);
        stmt.bindDouble(13, entity.calorie);
    }

    /**
     * Reads ordinal n from column offset+n: with offset 0, sportTime comes from column 9 via
     * getLong and calorie from column 12 via getFloat. Only id and bleMac are checked for NULL,
     * matching the two fields bindValues may leave unbound.
     */
    @Override
    public SportStatsRecord readEntity(Cursor cursor, int offset) {
        return new SportStatsRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleMac
            cursor.getInt(offset + 2), // dateYear
            cursor.getInt(offset + 3), // dateMonth
            cursor.getInt(offset + 4), // dateWeek
            cursor.getInt(offset + 5), // dateDay
            cursor.getInt(offset + 6), // dateHour
            cursor.getInt(offset + 7), // dateMinute
            cursor.getInt(offset + 8), // sportType
            cursor.getLong(offset + 9), // sportTime
            cursor.getInt(offset + 10), // step
            cursor.getFloat(offset + 11), // distance
            cursor.getFloat(offset + 12) // calorie
        );
    }

    /**
     * Refreshes all thirteen fields of an existing record in place, id included.
     */
    @Override
    public void readEntity(Cursor cursor, SportStatsRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dateYear = cursor.getInt(offset + 2);
        entity.dateMonth = cursor.getInt(offset + 3);
        entity.dateWeek = cursor.getInt(offset + 4);
        entity.dateDay = cursor.getInt(offset + 5);
        entity.dateHour = cursor.getInt(offset + 6);
        entity.dateMinute = cursor.getInt(offset + 7);
        entity.sportType = cursor.getInt(offset + 8);
        entity.sportTime = cursor.getLong(offset + 9);
        entity.step = cursor.getInt(offset + 10);
        entity.distance = cursor.getFloat(offset + 11);
        entity.calorie = cursor.getFloat(offset + 12);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Gives a just-inserted record the row id from the insert and returns it boxed; hasKey is true
     * from then on.
     */
    @Override
    public Long updateKeyAfterInsert(SportStatsRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SportStatsRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null record, while getKey returns null for one.
     */
    @Override
    public boolean hasKey(SportStatsRecord entity) {
        return entity.id != null;
    }
}
