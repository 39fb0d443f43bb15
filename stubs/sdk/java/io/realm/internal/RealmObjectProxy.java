// Stand-in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of the generated
// managed subclasses; the in-memory Realm stand-in stores model objects themselves.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    void realm$injectObjectContext();

    /** A detached copy made at one depth of copyFromRealm. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
