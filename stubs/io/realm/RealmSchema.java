/*
 * Unlike Realm, whose checkIndices throws IllegalStateException when column indices are unset,
 * this stub creates them on demand.
 */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Table;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Realm's RealmSchema: the tables of a realm's store and the column positions of its model classes. */
public class RealmSchema {
    protected final BaseRealm realm;
    public ColumnIndices columnIndices;

    protected RealmSchema(BaseRealm realm) {
        this.realm = realm;
    }

    public void checkIndices() {
        if (columnIndices == null) {
            columnIndices = new ColumnIndices();
        }
    }

    public Table getTable(Class<? extends RealmModel> clazz) {
        return realm.sharedRealm.tables.get(realm.configuration.mediator.getSimpleClassName(clazz));
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        checkIndices();
        return columnIndices.getColumnInfo(clazz);
    }

    public final class ColumnIndices {
        private final Map<Class<? extends RealmModel>, ColumnInfo> infos = new HashMap<>();

        public ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
            return infos.computeIfAbsent(clazz, c -> realm.configuration.mediator.createColumnInfo(c, new OsSchemaInfo(realm.sharedRealm)));
        }
    }
}
