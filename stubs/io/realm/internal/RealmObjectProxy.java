package io.realm.internal;

import io.realm.ProxyState;

/** Stand-in for Realm's RealmObjectProxy: a model bound to a row of a store. */
public interface RealmObjectProxy {
    ProxyState realmGet$proxyState();

    /** A detached copy and the smallest depth it was filled at. */
    final class CacheData<E> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
