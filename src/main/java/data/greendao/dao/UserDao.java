/*
 * Stores UserRecord objects in a seven-column SQLite table through greenDAO. The inherited
 * AbstractDao executes the queries and relies on this class to bind fields into statements and to
 * rebuild entities from cursor rows. Properties ordinal N corresponds to cursor column offset+N
 * and bind parameter N+1. The birthday Date is stored as a millisecond count, and an insert writes
 * the row id back into the entity.
 */
package data.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import health.data.entity.UserRecord;

import java.util.Date;

import model.db.session.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps UserRecord rows to and from USER_RECORD, keyed by the Long id in the "_id" column.
 */
public class UserDao extends AbstractDao<UserRecord, Long> {

    public static final String TABLENAME = "USER_RECORD";

    /**
     * True allows an in-place refresh of a loaded UserRecord through the three-argument
     * readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each ordinal must equal the cursor offset and be one less than the bind index used below.
     * For example, Birthday is ordinal 3, read at offset+3 and bound at parameter 4.
     */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Gender = new Property(2, int.class, "gender", false, "GENDER");
        public static final Property Birthday = new Property(3, Date.class, "birthday", false, "BIRTHDAY");
        public static final Property Height = new Property(4, float.class, "height", false, "HEIGHT");
        public static final Property Weight = new Property(5, float.class, "weight", false, "WEIGHT");
        public static final Property StepGoal = new Property(6, int.class, "stepGoal", false, "STEP_GOAL");
    }

    /**
     * Binds the seven parameters for an insert or update. The SQLiteStatement overload that
     * follows must bind the same indexes, because the base DAO calls whichever matches its
     * statement type.
     */
    @Override
    public void bindValues(DatabaseStatement stmt, UserRecord entity) {
        // Clearing the reused statement makes a skipped parameter, such as a null name or
        // birthday, reach the database as NULL.
        stmt.clearBindings();

        Long id = entity.id;
        // A null id leaves parameter 1 NULL, which leaves the key for the database to supply on
        // insert. updateKeyAfterInsert then stores it in the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        stmt.bindLong(3, entity.gender);

        Date birthday = entity.birthday;
        // The Date is stored as milliseconds since the epoch. For example, new Date(86400000L)
        // binds as 86400000, and readEntity rebuilds an equal Date from that number.
        if (birthday != null) {
            stmt.bindLong(4, birthday.getTime());
        }

        // Height and weight are widened exactly from float to double, so 70.5f binds as 70.5 and
        // reads back as 70.5f.
        stmt.bindDouble(5, entity.height);
        stmt.bindDouble(6, entity.weight);
        stmt.bindLong(7, entity.stepGoal);
    }

    @Override
    public void bindValues(SQLiteStatement stmt, UserRecord entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        stmt.bindLong(3, entity.gender);

        Date birthday = entity.birthday;
        if (birthday != null) {
            stmt.bindLong(4, birthday.getTime());
        }

        stmt.bindDouble(5, entity.height);
        stmt.bindDouble(6, entity.weight);
        stmt.bindLong(7, entity.stepGoal);
    }

    /**
     * Creates an entity from the row beginning at offset, which is nonzero when these columns
     * follow others in a joined cursor. NULL in the id, name or birthday column gives null. The
     * remaining fields are primitives and are read without a null check.
     */
    @Override
    public UserRecord readEntity(Cursor cursor, int offset) {
        return new UserRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // gender
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // birthday
            cursor.getFloat(offset + 4), // height
            cursor.getFloat(offset + 5), // weight
            cursor.getInt(offset + 6) // stepGoal
        );
    }

    /**
     * Overwrites an existing instance from the row, reading the same offsets as the constructor
     * form above.
     */
    @Override
    public void readEntity(Cursor cursor, UserRecord entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.gender = cursor.getInt(offset + 2);
        entity.birthday = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
        entity.height = cursor.getFloat(offset + 4);
        entity.weight = cursor.getFloat(offset + 5);
        entity.stepGoal = cursor.getInt(offset + 6);
    }

    /**
     * Reads just the key column, offset+0, so the base DAO can learn a row's id without converting
     * the whole row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Stores the row id returned by a successful insert, for example 1, so that later update and
     * delete calls address that row.
     */
    @Override
    public Long updateKeyAfterInsert(UserRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    /**
     * A null entity produces null rather than an exception.
     */
    @Override
    public Long getKey(UserRecord entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /**
     * The entity must be non-null. The result is true once id has been assigned, either by the
     * caller or after an insert.
     */
    @Override
    public boolean hasKey(UserRecord entity) {
        return entity.id != null;
    }
}
