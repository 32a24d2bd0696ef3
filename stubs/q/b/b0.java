package q.b;

import io.realm.BaseRealm;
import io.realm.RealmSchema;

/** Shrinker alias of io.realm.RealmSchema, with its calls by class name. */
public class b0 extends RealmSchema {
    public b0(BaseRealm realm) {
        super(realm);
    }

    /** create: the schema of a new class (or of the class, as the in-memory store holds every model class from its first open). */
    public z_2 c(String className) {
        return new z_2(realm.sharedRealm.getTable(className));
    }

    /** get: the schema of a class, or null. */
    public z_2 d(String className) {
        return realm.sharedRealm.tables.containsKey(className) ? new z_2(realm.sharedRealm.tables.get(className)) : null;
    }
}
