// Stand-in for Realm Java's io.realm.DynamicRealmObject: a stored object reached by field name.
package io.realm;

public class DynamicRealmObject extends RealmObject {

    final Object target;

    DynamicRealmObject(Object target) {
        this.target = target;
    }

    public Object get(String fieldName) {
        return InMemoryStore.read(target, InMemoryStore.field(target.getClass(), fieldName));
    }

    public void set(String fieldName, Object value) {
        InMemoryStore store = InMemoryStore.storeOf(target);
        // An unstored target is written without the transaction check that Realm always makes.
        if (store != null) {
            store.checkInTransaction();
        }
        InMemoryStore.write(target, InMemoryStore.field(target.getClass(), fieldName), value);
    }

    public String getType() {
        return InMemoryStore.modelClass(target.getClass()).getSimpleName();
    }
}
