/*
 * Unlike Realm's builder, this constructor accepts a negative schema version without complaint.
 */
package io.realm;

import io.realm.internal.RealmProxyMediator;

/** Stand-in for Realm's RealmConfiguration: where a store is kept, its schema version, migration and module. */
public class RealmConfiguration {
    public final String canonicalPath;
    public final long schemaVersion;
    public final q.b.w_2 migration;
    public final RealmProxyMediator mediator;

    protected RealmConfiguration(String canonicalPath, long schemaVersion, q.b.w_2 migration) {
        this.canonicalPath = canonicalPath;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
        try {
            mediator = (RealmProxyMediator) Class.forName("io.realm.DefaultRealmModuleMediator").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The default Realm module is missing", e);
        }
    }
}
