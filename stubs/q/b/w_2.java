package q.b;

/** Stand-in for Realm's RealmMigration (shrunk name): brings a store from one schema version to another. */
public interface w_2 {
    /** migrate */
    void a(e realm, long oldVersion, long newVersion);
}
