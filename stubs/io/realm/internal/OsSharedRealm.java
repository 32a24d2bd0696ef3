package io.realm.internal;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Realm's OsSharedRealm: the in-memory store of one configuration, its tables by class name and its schema version. */
public final class OsSharedRealm {
    public final NativeContext context = new NativeContext();
    public final Map<String, Table> tables = new LinkedHashMap<>();
    public long schemaVersion;
    private final long nativePtr = NativeContext.add(this);

    public OsSharedRealm(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public long getNativePtr() {
        return nativePtr;
    }

    /** The table of a class, made empty when the store has none. */
    public Table getTable(String className) {
        return tables.computeIfAbsent(className, name -> new Table(this, name));
    }
}
