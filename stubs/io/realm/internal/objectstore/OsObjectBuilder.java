/*
 * Keeps pending values in an Object array of maxColumnIndex + 1 slots held by NativeContext, and
 * ignores the ImportFlag set, which Realm's builder reads to skip writing unchanged values.
 */
package io.realm.internal.objectstore;

import io.realm.ImportFlag;
import io.realm.internal.NativeContext;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Date;
import java.util.Set;

/** Stand-in for Realm's OsObjectBuilder: collects the values of one object by column, then writes them as a row. */
public class OsObjectBuilder {
    private final Table table;
    private final long builderPtr;

    public OsObjectBuilder(Table table, long maxColumnIndex, Set<ImportFlag> flags) {
        this.table = table;
        this.builderPtr = nativeCreateBuilder(maxColumnIndex + 1);
    }

    private static void add(long builderPtr, long column, Object value) {
        NativeContext.<Object[]>get(builderPtr)[(int) column] = value;
    }

    public void addString(long column, String value) {
        add(builderPtr, column, value);
    }

    public void addInteger(long column, Number value) {
        add(builderPtr, column, value);
    }

    public void addBoolean(long column, Boolean value) {
        add(builderPtr, column, value);
    }

    public void addDate(long column, Date value) {
        add(builderPtr, column, value);
    }

    /** addDouble */
    public void d(long column, Double value) {
        add(builderPtr, column, value);
    }

    public UncheckedRow createNewObject() {
        try {
            return table.getUncheckedRow(nativeCreateOrUpdate(table.sharedRealm.getNativePtr(), table.a_4, builderPtr, false, false));
        } finally {
            nativeDestroyBuilder(builderPtr);
        }
    }

    /** Overwrites the row that holds the same primary key. */
    public void updateExistingObject() {
        try {
            nativeCreateOrUpdate(table.sharedRealm.getNativePtr(), table.a_4, builderPtr, true, false);
        } finally {
            nativeDestroyBuilder(builderPtr);
        }
    }

    public static long nativeCreateBuilder(long size) {
        return NativeContext.add(new Object[(int) size]);
    }

    public static void nativeAddNull(long builderPtr, long column) {
        add(builderPtr, column, null);
    }

    public static void nativeAddString(long builderPtr, long column, String value) {
        add(builderPtr, column, value);
    }

    public static void nativeAddBoolean(long builderPtr, long column, boolean value) {
        add(builderPtr, column, value);
    }

    /**
     * Only updateExisting reaches createOrUpdate, while sharedRealmPtr and ignoreSameValues go
     * unread.
     */
    public static long nativeCreateOrUpdate(long sharedRealmPtr, long tablePtr, long builderPtr, boolean updateExisting, boolean ignoreSameValues) {
        return NativeContext.<Table>get(tablePtr).createOrUpdate(NativeContext.get(builderPtr), updateExisting);
    }

    public static void nativeDestroyBuilder(long builderPtr) {
        NativeContext.remove(builderPtr);
    }
}
