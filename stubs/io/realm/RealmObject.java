package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.UncheckedRow;

/** Stand-in for Realm's RealmObject: the base of the stored models. */
public abstract class RealmObject implements q.b.x_2 {
    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    /** Removes the row of a managed object from its realm; an unmanaged object has none. */
    public static void deleteFromRealm(RealmModel object) {
        if (!(object instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        UncheckedRow row = (UncheckedRow) ((RealmObjectProxy) object).realmGet$proxyState().row;
        row.getTable().removeRow(row.getObjectKey());
    }
}
