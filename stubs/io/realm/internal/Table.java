package io.realm.internal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Stand-in for Realm's Table: the rows of one class in memory, by row key, in insertion order. */
public class Table {
    public final OsSharedRealm sharedRealm;
    /** The native pointer of the table. */
    public final long a_4 = NativeContext.add(this);
    public final OsObjectSchemaInfo info;
    private final Map<Long, Object[]> rows = new LinkedHashMap<>();
    private long nextKey;

    public Table(OsSharedRealm sharedRealm, String className) {
        this.sharedRealm = sharedRealm;
        this.info = new OsObjectSchemaInfo(className);
    }

    /** Writes the table: its class name, columns, primary key and rows. */
    void write(ObjectOutputStream out) throws IOException {
        out.writeObject(info.className);
        out.writeObject(new ArrayList<>(info.names));
        out.writeObject(new ArrayList<>(info.types));
        out.writeObject(info.primaryKey);
        out.writeLong(nextKey);
        out.writeObject(new LinkedHashMap<>(rows));
    }

    @SuppressWarnings("unchecked")
    static Table read(OsSharedRealm sharedRealm, ObjectInputStream in) throws IOException, ClassNotFoundException {
        Table table = new Table(sharedRealm, (String) in.readObject());
        table.info.names.addAll((List<String>) in.readObject());
        table.info.types.addAll((List<Class<?>>) in.readObject());
        table.info.primaryKey = (String) in.readObject();
        table.nextKey = in.readLong();
        table.rows.putAll((Map<Long, Object[]>) in.readObject());
        return table;
    }

    /** The value a column of this type starts with: zero for a primitive, else null. */
    private static Object defaultValue(Class<?> type) {
        return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    /** Adds a column unless there is one of that name; existing rows get its default value. */
    public void addColumn(String name, Class<?> type) {
        if (info.names.contains(name)) {
            return;
        }
        info.names.add(name);
        info.types.add(type);
        for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
            Object[] values = Arrays.copyOf(row.getValue(), info.names.size());
            values[values.length - 1] = defaultValue(type);
            row.setValue(values);
        }
    }

    public long getColumnIndex(String name) {
        return info.names.indexOf(name);
    }

    public Object get(long key, long column) {
        return rows.get(key)[(int) column];
    }

    public void set(long key, long column, Object value) {
        rows.get(key)[(int) column] = value;
    }

    public List<Long> keys() {
        return new ArrayList<>(rows.keySet());
    }

    public UncheckedRow getUncheckedRow(long key) {
        return new UncheckedRow(sharedRealm.context, this, key);
    }

    /**
     * Writes a row from values by column. With a primary key, the row holding the same key is
     * overwritten when update is set; without update such a key is refused. Returns the row key.
     */
    public long createOrUpdate(Object[] values, boolean update) {
        int keyColumn = info.primaryKey == null ? -1 : info.names.indexOf(info.primaryKey);
        long key = keyColumn < 0 ? -1 : findFirst(keyColumn, values[keyColumn]);
        if (key != -1 && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + values[keyColumn]);
        }
        if (key == -1) {
            key = nextKey++;
            Object[] row = new Object[info.names.size()];
            for (int i = 0; i < row.length; i++) {
                row[i] = defaultValue(info.types.get(i));
            }
            rows.put(key, row);
        }
        System.arraycopy(values, 0, rows.get(key), 0, values.length);
        return key;
    }

    public void removeRow(long key) {
        rows.remove(key);
    }

    public void clear() {
        rows.clear();
    }

    /** The key of the first row whose column equals value, or -1. */
    public long findFirst(long column, Object value) {
        for (Map.Entry<Long, Object[]> row : rows.entrySet()) {
            if (equal(row.getValue()[(int) column], value)) {
                return row.getKey();
            }
        }
        return -1;
    }

    /** Equality of stored and queried values; numbers compare by value whatever their boxes. */
    public static boolean equal(Object stored, Object value) {
        if (stored instanceof Number && value instanceof Number) {
            boolean decimal = stored instanceof Float || stored instanceof Double || value instanceof Float || value instanceof Double;
            return decimal ? ((Number) stored).doubleValue() == ((Number) value).doubleValue()
                    : ((Number) stored).longValue() == ((Number) value).longValue();
        }
        return Objects.equals(stored, value);
    }

    public static long nativeFindFirstInt(long tablePtr, long column, long value) {
        return NativeContext.<Table>get(tablePtr).findFirst(column, value);
    }

    public static long nativeFindFirstString(long tablePtr, long column, String value) {
        return NativeContext.<Table>get(tablePtr).findFirst(column, value);
    }

    public static long nativeFindFirstNull(long tablePtr, long column) {
        return NativeContext.<Table>get(tablePtr).findFirst(column, null);
    }
}
