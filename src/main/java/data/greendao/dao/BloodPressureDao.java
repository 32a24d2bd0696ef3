/*
 * Converts BloodPressureRecord objects to and from rows of BLOOD_PRESSURE_RECORD for greenDAO's
 * AbstractDao. The two bindValues overloads copy the nine fields into statement parameters 1 to 9:
 * one overload takes greenDAO's DatabaseStatement wrapper and the other Android's SQLiteStatement.
 * The two readEntity forms turn nine consecutive cursor columns back into a new or existing
 * record. readKey, getKey, hasKey and updateKeyAfterInsert let the base class read, test and
 * assign the Long id held in _id.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.BloodPressureRecord;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps BloodPressureRecord rows to and from BLOOD_PRESSURE_RECORD, keyed by the Long id in the "_id" column.
 */
public class BloodPressureDao extends AbstractDao<BloodPressureRecord, Long> {

    public static final String TABLENAME = "BLOOD_PRESSURE_RECORD";

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public BloodPressureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * The ordinals fix the column order that every method below uses: the cursor offset equals the
     * ordinal and the statement index equals the ordinal plus one, so Sbp is read at offset+7 and
     * bound at index 8.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
        public static final Property DateYear = new Property(2, int.class, "dateYear", false, "DATE_YEAR");
        public static final Property DateMonth = new Property(3, int.class, "dateMonth", false, "DATE_MONTH");
        public static final Property DateWeek = new Property(4, int.class, "dateWeek", false, "DATE_WEEK");
        public static final Property DateDay = new Property(5, int.class, "dateDay", false, "DATE_DAY");
        public static final Property DateHour = new Property(6, int.class, "dateHour", false, "DATE_HOUR");
        public static final Property Sbp = new Property(7, int.class, "sbp", false, "SBP");
        public static final Property Dbp = new Property(8, int.class, "dbp", false, "DBP");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, BloodPressureRecord entity) {
        // Bindings are cleared so that a null id or bleMac, which is skipped below, becomes SQL
        // NULL instead of a value left from an earlier entity.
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
        // sbp and dbp go to parameters 8 and 9, matching Properties ordinals 7 and 8.
        stmt.bindLong(8, entity.sbp);
        stmt.bindLong(9, entity.dbp);
    }

    /**
     * Must stay identical to the DatabaseStatement overload above, column for column.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, BloodPressureRecord entity) {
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
        stmt.bindLong(8, entity.sbp);
        stmt.bindLong(9, entity.dbp);
    }

    /**
     * Column offset+0 yields null when it is NULL, as does offset+1; the seven int columns are
     * read with getInt and have no null branch.
     */
    @Override
    public BloodPressureRecord readEntity(Cursor cursor, int offset) {
        return new BloodPressureRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleMac
            cursor.getInt(offset + 2), // dateYear
            cursor.getInt(offset + 3), // dateMonth
            cursor.getInt(offset + 4), // dateWeek
            cursor.getInt(offset + 5), // dateDay
            cursor.getInt(offset + 6), // dateHour
            cursor.getInt(offset + 7), // sbp
            cursor.getInt(offset + 8) // dbp
        );
    }

    /**
     * Refills an existing record instead of allocating one, using the same offsets as the
     * constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, BloodPressureRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dateYear = cursor.getInt(offset + 2);
        entity.dateMonth = cursor.getInt(offset + 3);
        entity.dateWeek = cursor.getInt(offset + 4);
        entity.dateDay = cursor.getInt(offset + 5);
        entity.dateHour = cursor.getInt(offset + 6);
        entity.sbp = cursor.getInt(offset + 7);
        entity.dbp = cursor.getInt(offset + 8);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * The returned row id becomes the entity's id, so getKey on this same object now reports the
     * new row.
     */
    @Override
    public Long updateKeyAfterInsert(BloodPressureRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * Returns null for a null entity rather than throwing.
     */
    @Override
    public Long getKey(BloodPressureRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; true once id has been set by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(BloodPressureRecord entity) {
        return entity.id != null;
    }
}
