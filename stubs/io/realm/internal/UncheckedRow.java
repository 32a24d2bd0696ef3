/*
 * Reads and writes cells by row key, ignoring the NativeContext that Realm's row registers itself
 * with.
 */
package io.realm.internal;

/** Stand-in for Realm's UncheckedRow: a row of a table, by its key. */
public class UncheckedRow implements Row {
    private final Table table;
    private final long key;

    public UncheckedRow(NativeContext context, Table table, long key) {
        this.table = table;
        this.key = key;
    }

    public Table getTable() {
        return table;
    }

    public long getObjectKey() {
        return key;
    }

    @Override
    public Object getValue(long column) {
        return table.get(key, column);
    }

    @Override
    public void setValue(long column, Object value) {
        table.set(key, column, value);
    }
}
