/*
 * Maps SportRecord objects to SPORT_RECORD rows for greenDAO's AbstractDao using just two columns,
 * id and bleMac. The bindValues overloads fill insert and update statements, updateKeyAfterInsert
 * stores the id produced by an insert, and readEntity and readKey rebuild a record or its key from
 * a cursor at a given column offset.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.SportRecord;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SportRecord rows to and from SPORT_RECORD, keyed by the Long id in the "_id" column.
 */
public class SportDao extends AbstractDao<SportRecord, Long> {

    public static final String TABLENAME = "SPORT_RECORD";

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public SportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Only two columns: Id at ordinal 0 is the key, and BleMac at ordinal 1 is bound as parameter
     * 2 and read at offset+1.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, SportRecord entity) {
        // Clearing before binding means either value left null binds as NULL, not as the previous
        // record's value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SportRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleMac = entity.bleMac;
        if (bleMac != null) {
            stmt.bindString(2, bleMac);
        }
    }

    /**
     * Both columns may be NULL and both map to null fields; with offset 2, id is read from column
     * 2 and bleMac from column 3.
     */
    @Override
    public SportRecord readEntity(Cursor cursor, int offset) {
        return new SportRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // bleMac
        );
    }

    @Override
    public void readEntity(Cursor cursor, SportRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Writes the inserted row's id into the record and returns it, so getKey and hasKey see it
     * afterwards.
     */
    @Override
    public Long updateKeyAfterInsert(SportRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(SportRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * The record must be non-null here, unlike in getKey.
     */
    @Override
    public boolean hasKey(SportRecord entity) {
        return entity.id != null;
    }
}
