package q.b;

import io.realm.RealmConfiguration;
import io.realm.internal.OsSharedRealm;

/** Stand-in for Realm's DynamicRealm (shrunk name): a store opened by class name, as a migration sees it. */
public class e extends io.realm.BaseRealm {
    /** The store's schema. */
    public final b0 u;

    public e(RealmConfiguration configuration, OsSharedRealm sharedRealm) {
        super(configuration, sharedRealm);
        u = new b0(this);
    }
}
