// Stand-in for Realm Java's io.realm.DynamicRealm (handed to migrations), over the in-memory Realm
// stand-in: classes are named by their simple names.
package io.realm;

public class DynamicRealm extends BaseRealm {

    DynamicRealm(RealmConfiguration configuration, InMemoryStore store) {
        super(configuration, store);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        checkIfValid();
        return RealmQuery.forDynamic(this, store, className);
    }

    public void delete(String className) {
        checkIfValid();
        Class<?> c = store.classNamed(className);
        if (c != null) {
            store.clear(c);
        }
    }
}
