package io.realm;

import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's Realm: the store of each configuration lives in memory for the life of the
 * process, keyed by its path, and is kept in the file of that path: read when the process first
 * opens it, written after each transaction. Opening it with a higher schema version runs the
 * configuration's migration. Models are copied in, made and copied out through the configuration's
 * mediator.
 */
public abstract class Realm extends BaseRealm {
    private static final Map<String, OsSharedRealm> stores = new HashMap<>();

    public final RealmSchema schema;

    protected Realm(RealmConfiguration configuration) {
        super(configuration, open(configuration));
        schema = new q.b.b0(this);
    }

    private static synchronized OsSharedRealm open(RealmConfiguration configuration) {
        OsSharedRealm store = stores.get(configuration.canonicalPath);
        if (store == null) {
            store = OsSharedRealm.load(new File(configuration.canonicalPath));
        }
        if (store == null) {
            store = new OsSharedRealm(configuration.schemaVersion);
            createTables(store, configuration.mediator);
        } else if (store.schemaVersion < configuration.schemaVersion) {
            if (configuration.migration != null) {
                configuration.migration.a(new q.b.e(configuration, store), store.schemaVersion, configuration.schemaVersion);
            }
            store.schemaVersion = configuration.schemaVersion;
            createTables(store, configuration.mediator);
            store.save(new File(configuration.canonicalPath));
        }
        stores.put(configuration.canonicalPath, store);
        return store;
    }

    /** Adds the tables and columns of the module's model classes that the store lacks. */
    private static void createTables(OsSharedRealm store, RealmProxyMediator mediator) {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> expected = mediator.getExpectedObjectSchemaInfoMap();
        for (Class<? extends RealmModel> clazz : mediator.getModelClasses()) {
            OsObjectSchemaInfo info = expected.get(clazz);
            Table table = store.getTable(info.className);
            for (int i = 0; i < info.names.size(); i++) {
                table.addColumn(info.names.get(i), info.types.get(i));
            }
            table.info.primaryKey = info.primaryKey;
        }
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        b();
        return new RealmQuery<>(this, clazz);
    }

    /** copyToRealm, or copyToRealmOrUpdate when update is set: a row with the same primary key is then overwritten. */
    public <E extends RealmModel> E copyToRealm(E object, boolean update) {
        b();
        return configuration.mediator.copyOrUpdate(this, object, update, new HashMap<>(), EnumSet.noneOf(ImportFlag.class));
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(configuration.mediator.createDetachedCopy(object, Integer.MAX_VALUE, new HashMap<>()));
        }
        return copies;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        b();
        schema.getTable(clazz).clear();
    }

    /** Runs the transaction while no other thread reads or writes this store. */
    public void executeTransaction(Transaction transaction) {
        b();
        synchronized (sharedRealm) {
            transaction.execute(this);
            sharedRealm.save(new File(configuration.canonicalPath));
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
