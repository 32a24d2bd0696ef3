package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.UncheckedRow;

import java.util.Collections;
import java.util.Map;

/** Stand-in for Realm's ProxyState: the realm and row a managed model reads and writes. */
public final class ProxyState {
    public final BaseRealm realm;
    public final Row row;
    public final ColumnInfo columnInfo;

    /** Binds to what the thread's object context holds, as the mediator sets it before building a proxy. */
    public ProxyState() {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        realm = context.realm;
        row = context.row;
        columnInfo = context.columnInfo;
    }

    @SuppressWarnings("unchecked")
    public <V> V get(long column) {
        return (V) row.getValue(column);
    }

    public void set(long column, Object value) {
        row.setValue(column, value);
    }

    /**
     * The copy of a model into a realm that the generated proxies make: an object already managed
     * by this store is returned as is, one met earlier in this copy comes from the cache, and any
     * other gets a row (the row of its primary key when update is set and that key exists).
     */
    @SuppressWarnings("unchecked")
    public static <E extends RealmModel> E copyOrUpdate(Realm realm, ColumnInfo columnInfo, OsObjectSchemaInfo schemaInfo, E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            BaseRealm other = ((RealmObjectProxy) object).realmGet$proxyState().realm;
            if (other != null && other.configuration.canonicalPath.equals(realm.configuration.canonicalPath)) {
                return object;
            }
        }
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) {
            return (E) cached;
        }
        Class<E> clazz = (Class<E>) (object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass());
        Table table = realm.schema.getTable(clazz);
        Object[] values = new Object[table.info.names.size()];
        try {
            for (String name : schemaInfo.names) {
                values[(int) table.getColumnIndex(name)] = clazz.getMethod("realmGet$" + name).invoke(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        UncheckedRow row = table.getUncheckedRow(table.createOrUpdate(values, update));
        E proxy = realm.configuration.mediator.newInstance(clazz, realm, row, columnInfo, false, Collections.emptyList());
        cache.put(object, (RealmObjectProxy) proxy);
        return proxy;
    }
}
