/*
 * Converts BleSleepRecord objects into SQLite statement bindings, and cursor rows back into
 * objects, for greenDAO's AbstractDao to use when it inserts, updates and loads. Each column's
 * position comes from the Properties ordinals: bindValues binds ordinal plus one, since statement
 * parameters count from 1, and readEntity reads ordinal plus the cursor offset. The id stays null
 * until updateKeyAfterInsert stores the row id of the insert, which getKey and hasKey then report.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.BleSleepRecord;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps BleSleepRecord rows to and from BLE_SLEEP_RECORD, keyed by the Long id in the "_id" column.
 */
public class BLESleepDao extends AbstractDao<BleSleepRecord, Long> {

    public static final String TABLENAME = "BLE_SLEEP_RECORD";

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public BLESleepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true argument); the ordinals here fix the order that
         * both bindValues and readEntity follow, so adding a column means changing all three in
         * step.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
        public static final Property DateYear = new Property(2, int.class, "dateYear", false, "DATE_YEAR");
        public static final Property DateMonth = new Property(3, int.class, "dateMonth", false, "DATE_MONTH");
        public static final Property DateWeek = new Property(4, int.class, "dateWeek", false, "DATE_WEEK");
        public static final Property DateDay = new Property(5, int.class, "dateDay", false, "DATE_DAY");
        public static final Property Deep = new Property(6, int.class, "deep", false, "DEEP");
        public static final Property Light = new Property(7, int.class, "light", false, "LIGHT");
        public static final Property Awake = new Property(8, int.class, "awake", false, "AWAKE");
        /**
         * Bound as 1 or 0 and read back as nonzero or zero.
         */
        public static final Property Subsection = new Property(9, boolean.class, "subsection", false, "SUBSECTION");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, BleSleepRecord entity) {
        // Clears parameters left from the previous entity, so a null id or bleMac that is skipped
        // below stays NULL instead of keeping the old value.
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
        stmt.bindLong(7, entity.deep);
        stmt.bindLong(8, entity.light);
        stmt.bindLong(9, entity.awake);
        stmt.bindLong(10, entity.subsection ? 1L: 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the platform's SQLiteStatement; the two
     * must be changed together.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, BleSleepRecord entity) {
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
        stmt.bindLong(7, entity.deep);
        stmt.bindLong(8, entity.light);
        stmt.bindLong(9, entity.awake);
        stmt.bindLong(10, entity.subsection ? 1L: 0L);
    }

    @Override
    public BleSleepRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the ten columns starting at offset; only id and bleMac are
        // checked for NULL, and the other columns are read as plain values.
        return new BleSleepRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleMac
            cursor.getInt(offset + 2), // dateYear
            cursor.getInt(offset + 3), // dateMonth
            cursor.getInt(offset + 4), // dateWeek
            cursor.getInt(offset + 5), // dateDay
            cursor.getInt(offset + 6), // deep
            cursor.getInt(offset + 7), // light
            cursor.getInt(offset + 8), // awake
            cursor.getShort(offset + 9) != 0 // subsection
        );
    }

    @Override
    public void readEntity(Cursor cursor, BleSleepRecord entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor call
        // above.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dateYear = cursor.getInt(offset + 2);
        entity.dateMonth = cursor.getInt(offset + 3);
        entity.dateWeek = cursor.getInt(offset + 4);
        entity.dateDay = cursor.getInt(offset + 5);
        entity.deep = cursor.getInt(offset + 6);
        entity.light = cursor.getInt(offset + 7);
        entity.awake = cursor.getInt(offset + 8);
        // Read as a short and compared with zero: 1 gives true, 0 gives false.
        entity.subsection = cursor.getShort(offset + 9) != 0;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, giving null for a NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long updateKeyAfterInsert(BleSleepRecord entity, long rowId) {
        // Writes the row id of the insert back into the entity, so hasKey turns true and later
        // updates use that key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(BleSleepRecord entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BleSleepRecord entity) {
        // True once an id is set, whether by the caller or by updateKeyAfterInsert.
        return entity.id != null;
    }
}
