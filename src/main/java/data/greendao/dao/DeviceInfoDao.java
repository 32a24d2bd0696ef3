/*
 * Converts DeviceInfoRecord objects to and from DEVICE_INFO_RECORD rows for greenDAO's
 * AbstractDao. Every column here is nullable. The bindValues overloads bind only the non-null
 * fields into parameters 1 to 4, and readEntity checks each of the four cursor columns for NULL
 * before reading it. The key methods expose the Long id in _id so the base class can look it up,
 * test it and fill it in after an insert.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.DeviceInfoRecord;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceInfoRecord rows to and from DEVICE_INFO_RECORD, keyed by the Long id in the "_id" column.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfoRecord, Long> {

    public static final String TABLENAME = "DEVICE_INFO_RECORD";

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each ordinal gives the column's cursor offset and is one less than its statement parameter
     * index, so BleAddress is read at offset+2 and bound at 3.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleName = new Property(1, String.class, "bleName", false, "BLE_NAME");
        public static final Property BleAddress = new Property(2, String.class, "bleAddress", false, "BLE_ADDRESS");
        public static final Property DeviceType = new Property(3, String.class, "deviceType", false, "DEVICE_TYPE");
    }

    @Override
    public void bindValues(DatabaseStatement stmt, DeviceInfoRecord entity) {
        // Because every field below is bound only when non-null, clearing first is what turns a
        // null bleName, bleAddress or deviceType into SQL NULL rather than a stale value.
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleName = entity.bleName;
        if (bleName != null) {
            stmt.bindString(2, bleName);
        }

        String bleAddress = entity.bleAddress;
        if (bleAddress != null) {
            stmt.bindString(3, bleAddress);
        }

        String deviceType = entity.deviceType;
        if (deviceType != null) {
            stmt.bindString(4, deviceType);
        }
    }

    /**
     * Duplicate of the overload above for Android's SQLiteStatement; keep both in the same column
     * order.
     */
    @Override
    public void bindValues(SQLiteStatement stmt, DeviceInfoRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String bleName = entity.bleName;
        if (bleName != null) {
            stmt.bindString(2, bleName);
        }

        String bleAddress = entity.bleAddress;
        if (bleAddress != null) {
            stmt.bindString(3, bleAddress);
        }

        String deviceType = entity.deviceType;
        if (deviceType != null) {
            stmt.bindString(4, deviceType);
        }
    }

    @Override
    public DeviceInfoRecord readEntity(Cursor cursor, int offset) {
        // All four columns are null-checked, so a row holding only an id yields a record whose
        // three strings are null.
        return new DeviceInfoRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bleAddress
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // deviceType
        );
    }

    @Override
    public void readEntity(Cursor cursor, DeviceInfoRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleName = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.bleAddress = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.deviceType = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Assigns the inserted row's id to the entity and returns it.
     */
    @Override
    public Long updateKeyAfterInsert(DeviceInfoRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * A null entity gives a null key; hasKey below has no such guard.
     */
    @Override
    public Long getKey(DeviceInfoRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeviceInfoRecord entity) {
        return entity.id != null;
    }
}
