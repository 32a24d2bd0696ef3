/*
 * Maps AlphaHeartRate objects to rows of one SQLite table through the greenDAO AbstractDao base
 * class, which calls these overrides during inserts, updates and queries. Each of the fifteen
 * columns has one fixed position, declared in Properties. The bindValues overloads write an
 * entity's fields into statement parameters at that position plus one. The readEntity overloads
 * read cursor columns at a caller-supplied offset plus that position. The primary key is the Long
 * id: it is read by readKey and getKey, tested by hasKey, and written back by updateKeyAfterInsert
 * once the database has assigned a row id.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import model.db.entity.AlphaHeartRate;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type parameter, Long, is the key type, so every key method here returns the boxed id,
 * and a missing key is null rather than 0.
 */
public class AlphaHeartRateDao extends AbstractDao<AlphaHeartRate, Long> {

    /**
     * The physical table name that the base class's generated SQL refers to.
     */
    public static final String TABLENAME = "Alpha_HeartRate_Table";

    /**
     * Returning true lets the base class run update and refresh on entities of this type, which
     * use readEntity(cursor, entity, offset) and bindValues.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The config carries the table metadata and statements, and the session ties this DAO to the
     * others in the same database.
     */
    public AlphaHeartRateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Metadata for each column: ordinal, Java type, field name, whether it is the primary key, and
     * column name, as used to build queries. The ordinal is the shared index contract: bindValues
     * binds ordinal n at parameter n+1, and readEntity reads it at cursor column offset+n.
     */
    public static class Properties {
        /**
         * Only this property is flagged as the primary key, and it maps to the "_id" column rather
         * than to an upper-cased field name like the rest.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Mid = new Property(1, String.class, "mid", false, "MID");
        public static final Property BleMac = new Property(2, String.class, "bleMac", false, "BLE_MAC");
        public static final Property Date = new Property(3, String.class, "date", false, "DATE");
        public static final Property DateTime = new Property(4, String.class, "dateTime", false, "DATE_TIME");
        public static final Property Upload = new Property(5, Integer.class, "upload", false, "UPLOAD");
        public static final Property DateYear = new Property(6, Integer.class, "dateYear", false, "DATE_YEAR");
        public static final Property DateMonth = new Property(7, Integer.class, "dateMonth", false, "DATE_MONTH");
        public static final Property DateWeek = new Property(8, Integer.class, "dateWeek", false, "DATE_WEEK");
        public static final Property DateDay = new Property(9, Integer.class, "dateDay", false, "DATE_DAY");
        public static final Property DateHour = new Property(10, Integer.class, "dateHour", false, "DATE_HOUR");
        public static final Property Timing = new Property(11, Boolean.class, "timing", false, "TIMING");
        public static final Property HeartRate = new Property(12, Integer.class, "HeartRate", false, "HEART_RATE");
        public static final Property Reserve0 = new Property(13, String.class, "reserve0", false, "RESERVE0");
        public static final Property Reserve1 = new Property(14, String.class, "reserve1", false, "RESERVE1");
    }

    /**
     * Binding for greenDAO's database abstraction; the SQLiteStatement overload below must bind
     * the same fields at the same indexes, or the two code paths would write different rows.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, AlphaHeartRate entity) {
        // Clearing first matters because a statement may be reused: a field that is null now must
        // not keep the previous entity's value, so every skipped bind leaves that parameter as SQL
        // NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets the database assign the key on insert;
        // updateKeyAfterInsert then copies it back.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.mid;
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(3, bleMac);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String dateTime = entity.dateTime;
        if (dateTime != null) {
            stmt.bindString(5, dateTime);
        }
 
        // Integer fields are widened to long for bindLong; for example upload = 3 is bound as 3L
        // at parameter 6, which is ordinal 5 plus one.
        Integer upload = entity.upload;
        if (upload != null) {
            stmt.bindLong(6, upload);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(7, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(8, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(9, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(10, dateDay);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(11, dateHour);
        }
 
        // SQLite has no boolean type, so timing is stored as 1 for true and 0 for false, and
        // readEntity turns it back with a nonzero test.
        Boolean timing = entity.timing;
        if (timing != null) {
            stmt.bindLong(12, timing ? 1L : 0L);
        }
 
        Integer HeartRate = entity.heartRate;
        if (HeartRate != null) {
            stmt.bindLong(13, HeartRate);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(14, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(15, reserve1);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the case where the base class holds a
     * raw Android SQLiteStatement; the two must stay in step.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, AlphaHeartRate entity) {
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.mid;
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(3, bleMac);
        }
 
        String date = entity.date;
        if (date != null) {
            stmt.bindString(4, date);
        }
 
        String dateTime = entity.dateTime;
        if (dateTime != null) {
            stmt.bindString(5, dateTime);
        }
 
        Integer upload = entity.upload;
        if (upload != null) {
            stmt.bindLong(6, upload);
        }
 
        Integer dateYear = entity.dateYear;
        if (dateYear != null) {
            stmt.bindLong(7, dateYear);
        }
 
        Integer dateMonth = entity.dateMonth;
        if (dateMonth != null) {
            stmt.bindLong(8, dateMonth);
        }
 
        Integer dateWeek = entity.dateWeek;
        if (dateWeek != null) {
            stmt.bindLong(9, dateWeek);
        }
 
        Integer dateDay = entity.dateDay;
        if (dateDay != null) {
            stmt.bindLong(10, dateDay);
        }
 
        Integer dateHour = entity.dateHour;
        if (dateHour != null) {
            stmt.bindLong(11, dateHour);
        }
 
        Boolean timing = entity.timing;
        if (timing != null) {
            stmt.bindLong(12, timing ? 1L: 0L);
        }
 
        Integer HeartRate = entity.heartRate;
        if (HeartRate != null) {
            stmt.bindLong(13, HeartRate);
        }
 
        String reserve0 = entity.reserve0;
        if (reserve0 != null) {
            stmt.bindString(14, reserve0);
        }
 
        String reserve1 = entity.reserve1;
        if (reserve1 != null) {
            stmt.bindString(15, reserve1);
        }
    }

    /** @inheritdoc */
    @Override
    public AlphaHeartRate readEntity(Cursor cursor, int offset) {
        // The offset lets this row start part-way through a wider cursor, for example when other
        // tables' columns come first. Each column is checked with isNull before it is read,
        // because getInt or getLong on a NULL column would yield 0 and lose the difference between
        // absent and zero.
        AlphaHeartRate entity = new AlphaHeartRate(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bleMac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // dateTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // upload
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // dateYear
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // dateMonth
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // dateWeek
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // dateDay
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // dateHour
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // timing
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // HeartRate
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // reserve0
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // reserve1
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AlphaHeartRate entity, int offset) {
        // Refills an existing instance in place, with the same column order and null rules as the
        // constructing overload, so the object callers already hold gets the current row values.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.mid = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.bleMac = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.date = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.dateTime = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.upload = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.dateYear = cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6);
        entity.dateMonth = cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7);
        entity.dateWeek = cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8);
        entity.dateDay = cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9);
        entity.dateHour = cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10);
        // Reads the 0 or 1 written by bindValues, so a stored 1 becomes true and a stored 0
        // becomes false, and any other nonzero value also reads as true.
        entity.timing = cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0;
        entity.heartRate = cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12);
        entity.reserve0 = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
        entity.reserve1 = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, so the base class can identify a row without
        // building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
      
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(AlphaHeartRate entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so later updates and deletes
        // of the same object target that row; it is also returned for the caller.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AlphaHeartRate entity) {
        // A null entity yields a null key instead of throwing, the same result as an entity that
        // has not been inserted yet.
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AlphaHeartRate entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.id != null;
    }


}
