/*
 * Stores StepsRecord objects in a ten-column SQLite table through greenDAO. Unlike the other step
 * DAOs, this one has a dateHour column and no boolean column. The inherited AbstractDao runs the
 * queries and calls back here to bind fields into statements and rebuild entities from cursor
 * rows. Every mapping follows one order: Properties ordinal N is cursor column offset+N and bind
 * parameter N+1. Inserting writes the database row id back into the entity.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.StepsRecord;
import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps StepsRecord rows to and from STEPS_RECORD, keyed by the Long id in the "_id" column.
 */
public class StepsRecordDao extends AbstractDao<StepsRecord, Long> {

    public static final String TABLENAME = "STEPS_RECORD";

    /**
     * True lets the base DAO refresh a loaded StepsRecord in place through the three-argument
     * readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public StepsRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Because DateHour takes ordinal 6, Step, Distance and Calorie sit one position later than in
     * a layout without it. Any change here has to be mirrored in the bind indexes and cursor
     * offsets below.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BleMac = new Property(1, String.class, "bleMac", false, "BLE_MAC");
        public static final Property DateYear = new Property(2, int.class, "dateYear", false, "DATE_YEAR");
        public static final Property DateMonth = new Property(3, int.class, "dateMonth", false, "DATE_MONTH");
        public static final Property DateWeek = new Property(4, int.class, "dateWeek", false, "DATE_WEEK");
        public static final Property DateDay = new Property(5, int.class, "dateDay", false, "DATE_DAY");
        public static final Property DateHour = new Property(6, int.class, "dateHour", false, "DATE_HOUR");
        public static final Property Step = new Property(7, int.class, "step", false, "STEP");
        public static final Property Distance = new Property(8, float.class, "distance", false, "DISTANCE");
        public static final Property Calorie = new Property(9, float.class, "calorie", false, "CALORIE");
    }

    /**
     * Binds the ten parameters of an insert or update through greenDAO's statement type. The
     * SQLiteStatement overload below must stay identical, since the base DAO calls whichever
     * matches the statement it holds.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, StepsRecord entity) {
        // Resetting a reused statement ensures that a parameter skipped for a null value is sent
        // as NULL, not as the previous row's value.
        stmt.clearBindings();

        Long id = entity.id;
        // If id is null, parameter 1 remains NULL, and the insert leaves the key for the database
        // to supply. updateKeyAfterInsert then receives that key.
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
        // dateHour takes parameter 7, which shifts step to 8, distance to 9 and calorie to 10.
        stmt.bindLong(7, entity.dateHour);
        stmt.bindLong(8, entity.step);
        // Widening float to double is exact, so a calorie of 12.5f binds as 12.5 and reads back as
        // 12.5f.
        stmt.bindDouble(9, entity.distance);
        stmt.bindDouble(10, entity.calorie);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, StepsRecord entity) {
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
        stmt.bindLong(8, entity.step);
        stmt.bindDouble(9, entity.distance);
        stmt.bindDouble(10, entity.calorie);
    }

    /**
     * Builds a new entity from the row beginning at offset, which is nonzero when these columns
     * follow others in a joined cursor. For example, with offset 2, id is column 2 and calorie is
     * column 11. Only id and bleMac can be null, so only they are checked.
     */
    @Override
    public StepsRecord readEntity(Cursor cursor, int offset) {
        return new StepsRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bleMac
            cursor.getInt(offset + 2), // dateYear
            cursor.getInt(offset + 3), // dateMonth
            cursor.getInt(offset + 4), // dateWeek
            cursor.getInt(offset + 5), // dateDay
            cursor.getInt(offset + 6), // dateHour
            cursor.getInt(offset + 7), // step
            cursor.getFloat(offset + 8), // distance
            cursor.getFloat(offset + 9) // calorie
        );
    }

    /**
     * Refreshes every field of an existing instance from the row, using the same offsets as the
     * constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, StepsRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.bleMac = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.dateYear = cursor.getInt(offset + 2);
        entity.dateMonth = cursor.getInt(offset + 3);
        entity.dateWeek = cursor.getInt(offset + 4);
        entity.dateDay = cursor.getInt(offset + 5);
        entity.dateHour = cursor.getInt(offset + 6);
        entity.step = cursor.getInt(offset + 7);
        entity.distance = cursor.getFloat(offset + 8);
        entity.calorie = cursor.getFloat(offset + 9);
    }

    /**
     * Reads only the key, from column offset+0, so the base DAO can obtain the id without
     * materialising the entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * After an insert, the database row id, for example 15, is stored in the entity so that later
     * updates and deletes target that row.
     */
    @Override
    public Long updateKeyAfterInsert(StepsRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * Returns null when given a null entity, rather than failing.
     */
    @Override
    public Long getKey(StepsRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity. It reports whether the id has been assigned, either by the caller
     * or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(StepsRecord entity) {
        return entity.id != null;
    }
}
