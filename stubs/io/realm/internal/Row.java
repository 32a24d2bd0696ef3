package io.realm.internal;

/** Stand-in for Realm's Row: the values of one stored object, by column. */
public interface Row {
    Object getValue(long column);

    void setValue(long column, Object value);
}
