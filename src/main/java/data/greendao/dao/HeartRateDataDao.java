/*
 * Converts HeartRateDataRecord objects to and from HEART_RATE_DATA_RECORD rows for greenDAO's
 * AbstractDao. The date field is stored as its millisecond value from Date.getTime and rebuilt
 * with new Date. The id, bleMac, date and ecgData columns are nullable, so both bindValues
 * overloads skip them when null and both readEntity forms test them for NULL. The key methods give
 * the base class the Long id in _id.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.HeartRateDataRecord;

import java.util.Date;

import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps HeartRateDataRecord rows to and from HEART_RATE_DATA_RECORD, keyed by the Long id in the "_id" column.
 */
public class HeartRateDataDao extends AbstractDao<HeartRateDataRecord, Long> {

    public static final String TABLENAME = "HEART_RATE_DATA_RECORD";

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public HeartRateDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Ordinal n is cursor offset+n and statement parameter n+1; Date is a java.util.Date property
     * held in an integer column.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
        public static final Property Date = new Property(2, Date.class, "date", false, "DATE");
        public static final Property HeartRate = new Property(3, int.class, "heartRate", false, "HEART_RATE");
        public static final Property EcgData = new Property(4, String.class, "ecgData", false, "ECG_DATA");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, HeartRateDataRecord entity) {
        // Clearing first makes every skipped null field below become SQL NULL instead of a
        // leftover binding.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }

        Date date = entity.date;
        if (date != null) {
            // Stores epoch milliseconds: a Date of 1000 ms after the epoch is bound as 1000 and
            // read back as new Date(1000).
            stmt.bindLong(3, date.getTime());
        }

        // heartRate is a primitive and is bound without a null check.
        stmt.bindLong(4, entity.heartRate);

        String ecgData = entity.ecgData;
        if (ecgData != null) {
            stmt.bindString(5, ecgData);
        }
    }

    /**
     * Same five bindings for Android's SQLiteStatement; the column order must match the overload
     * above.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, HeartRateDataRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }

        Date date = entity.date;
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }

        stmt.bindLong(4, entity.heartRate);

        String ecgData = entity.ecgData;
        if (ecgData != null) {
            stmt.bindString(5, ecgData);
        }
    }

    @Override
    public HeartRateDataRecord readEntity(Cursor cursor, int offset) {
        // A NULL date column gives a null Date, while heartRate at offset+3 is read with getInt
        // and has no null branch.
        return new HeartRateDataRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleMac
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), // date
            cursor.getInt(offset + 3), // heartRate
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // ecgData
        );
    }

    @Override
    public void readEntity(Cursor cursor, HeartRateDataRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.date = cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2));
        entity.heartRate = cursor.getInt(offset + 3);
        entity.ecgData = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Copies the inserted row id into the entity and returns it as the key.
     */
    @Override
    public Long updateKeyAfterInsert(HeartRateDataRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(HeartRateDataRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Reads entity.id directly, so a null entity is not accepted, unlike getKey.
     */
    @Override
    public boolean hasKey(HeartRateDataRecord entity) {
        return entity.id != null;
    }
}
