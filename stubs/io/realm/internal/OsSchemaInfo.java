package io.realm.internal;

/** Stand-in for Realm's OsSchemaInfo: the schema of a store, class by class. */
public class OsSchemaInfo {
    private final OsSharedRealm sharedRealm;

    public OsSchemaInfo(OsSharedRealm sharedRealm) {
        this.sharedRealm = sharedRealm;
    }

    public OsObjectSchemaInfo getObjectSchemaInfo(String className) {
        return sharedRealm.tables.get(className).info;
    }
}
