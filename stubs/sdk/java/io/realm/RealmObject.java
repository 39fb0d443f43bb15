// Stand-in for Realm Java's io.realm.RealmObject, backed by the in-memory Realm stand-in.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Set when a store that managed this object deleted it. */
    transient boolean deleted;

    public final boolean isManaged() {
        return isManaged(this);
    }

    public final boolean isValid() {
        return isValid(this);
    }

    public final boolean isLoaded() {
        return true;
    }

    public final boolean load() {
        return true;
    }

    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public final <E extends RealmModel> void addChangeListener(RealmObjectChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        addChangeListener((E) this, listener);
    }

    public final void removeChangeListener(RealmObjectChangeListener listener) {
        removeChangeListener(this, listener);
    }

    public final void removeChangeListener(RealmChangeListener listener) {
        removeChangeListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        removeAllChangeListeners(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return InMemoryStore.storeOf(object) != null
                || (object instanceof RealmObject && ((RealmObject) object).deleted);
    }

    /**
     * Realm also answers false for a managed object whose Realm has been closed; this stub looks
     * only at the deleted flag and at null.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObject && ((RealmObject) object).deleted) {
            return false;
        }
        return object != null;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        InMemoryStore store = InMemoryStore.storeOf(object);
        if (store == null) {
            if (object instanceof RealmObject && ((RealmObject) object).deleted) {
                throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
            }
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        store.remove(object instanceof DynamicRealmObject ? ((DynamicRealmObject) object).target : object);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmObjectChangeListener<E> listener) {
        managedStore(object).addObjectListener(object, listener);
    }

    public static <E extends RealmModel> void addChangeListener(E object, RealmChangeListener<E> listener) {
        managedStore(object).addObjectListener(object, listener);
    }

    /**
     * Realm throws IllegalArgumentException when asked to remove a listener from an unmanaged
     * object; this stub, like the two removers below it, does nothing in that case.
     */
    public static <E extends RealmModel> void removeChangeListener(E object, RealmObjectChangeListener listener) {
        InMemoryStore store = InMemoryStore.storeOf(object);
        if (store != null) {
            store.removeObjectListener(object, listener);
        }
    }

    public static <E extends RealmModel> void removeChangeListener(E object, RealmChangeListener listener) {
        InMemoryStore store = InMemoryStore.storeOf(object);
        if (store != null) {
            store.removeObjectListener(object, listener);
        }
    }

    public static <E extends RealmModel> void removeAllChangeListeners(E object) {
        InMemoryStore store = InMemoryStore.storeOf(object);
        if (store != null) {
            store.removeObjectListener(object, null);
        }
    }

    private static InMemoryStore managedStore(Object object) {
        InMemoryStore store = InMemoryStore.storeOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Cannot add a listener to an unmanaged RealmObject");
        }
        return store;
    }
}
