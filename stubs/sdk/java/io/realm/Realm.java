// Stand-in for Realm Java's io.realm.Realm: an in-memory Realm per configuration name, kept for the
// life of the process, that stores, queries, sorts and deletes model objects (see InMemoryStore).
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {

    public interface Transaction {
        void execute(Realm realm);
    }

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    private static final ThreadLocal<Map<String, Realm>> OPEN = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<String, Realm>();
        }
    };

    private int references = 1;

    private Realm(RealmConfiguration configuration, InMemoryStore store) {
        super(configuration, store);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.getRealmFileName());
        if (realm != null && !realm.closed) {
            realm.references++;
            return realm;
        }
        // Stores are keyed by file name alone, so configurations that name the same file in
        // different directories share one store, where Realm opens separate files.
        InMemoryStore store = InMemoryStore.get(configuration.getRealmFileName());
        if (!migrateIfNeeded(configuration, store)) {
            InMemoryStore.delete(configuration.getRealmFileName());
            store = InMemoryStore.get(configuration.getRealmFileName());
            store.schemaVersion = configuration.getSchemaVersion();
        }
        realm = new Realm(configuration, store);
        open.put(configuration.getRealmFileName(), realm);
        return realm;
    }

    /** Brings the stored data to the configured schema version; false when it is to be deleted instead. */
    private static boolean migrateIfNeeded(RealmConfiguration configuration, InMemoryStore store) {
        // Only the version number decides here: a model class changed under the same version
        // migrates nothing, where Realm compares the schema and throws
        // RealmMigrationNeededException or deletes the file.
        long required = configuration.getSchemaVersion();
        if (store.schemaVersion == required) {
            return true;
        }
        // The write transaction keeps other threads out while the version is read and changed.
        DynamicRealm dynamicRealm = new DynamicRealm(configuration, store);
        dynamicRealm.beginTransaction();
        try {
            if (store.schemaVersion < 0) {
                store.schemaVersion = required;
            } else if (store.schemaVersion > required) {
                throw new IllegalArgumentException("Provided schema version " + required
                        + " is less than last set version " + store.schemaVersion + ".");
            } else if (store.schemaVersion < required) {
                if (configuration.getMigration() != null) {
                    configuration.getMigration().migrate(dynamicRealm, store.schemaVersion, required);
                    store.schemaVersion = required;
                } else if (configuration.shouldDeleteRealmIfMigrationNeeded()) {
                    dynamicRealm.cancelTransaction();
                    return false;
                } else {
                    // Realm throws RealmMigrationNeededException in this case, not RealmException.
                    throw new io.realm.exceptions.RealmException("Migration is required due to schema version "
                            + store.schemaVersion + " -> " + required);
                }
            }
            if (store.schemaVersion == required && dynamicRealm.isEmpty()) {
                dynamicRealm.cancelTransaction();
            } else {
                dynamicRealm.commitTransaction();
            }
            return true;
        } catch (RuntimeException e) {
            if (dynamicRealm.isInTransaction()) {
                dynamicRealm.cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Deletes the store even while instances are open, and those instances keep using the old
     * store. Realm throws IllegalStateException when any instance is still open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return InMemoryStore.delete(configuration.getRealmFileName());
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (--references > 0) {
            return;
        }
        super.close();
        Map<String, Realm> open = OPEN.get();
        if (open.get(configuration.getRealmFileName()) == this) {
            open.remove(configuration.getRealmFileName());
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return (RealmQuery<E>) RealmQuery.forTable(this, store, clazz);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfValid();
        return store.create(clazz, null, false);
    }

    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        return store.create(clazz, primaryKeyValue, true);
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmModel> E copyIn(E object, boolean update) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return (E) store.copyIn(object, update, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return copyIn(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return copyIn(object, true);
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<E>();
        for (E object : objects) {
            out.add(copyIn(object, false));
        }
        return out;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<E>();
        for (E object : objects) {
            out.add(copyIn(object, true));
        }
        return out;
    }

    public void insert(RealmModel object) {
        copyIn(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        copyIn(object, true);
    }

    public void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            copyIn(object, false);
        }
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            copyIn(object, true);
        }
    }

    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return copyFromRealm(realmObject, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyFromRealm(E realmObject, int maxDepth) {
        checkIfValid();
        if (maxDepth < 0) {
            throw new IllegalArgumentException("maxDepth must be > 0. It was: " + maxDepth);
        }
        if (realmObject == null || !store.contains(realmObject instanceof DynamicRealmObject
                ? ((DynamicRealmObject) realmObject).target : realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) InMemoryStore.detachedCopy(realmObject, 0, maxDepth, new IdentityHashMap<Object, Object>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        return copyFromRealm(realmObjects, Integer.MAX_VALUE);
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects, int maxDepth) {
        checkIfValid();
        if (realmObjects == null) {
            return new ArrayList<E>(0);
        }
        IdentityHashMap<Object, Object> cache = new IdentityHashMap<Object, Object>();
        List<E> out = new ArrayList<E>();
        for (E object : realmObjects) {
            out.add((E) InMemoryStore.detachedCopy(object, 0, maxDepth, cache));
        }
        return out;
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfValid();
        store.clear(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else if (e instanceof Error) {
                throw (Error) e;
            }
            throw new io.realm.exceptions.RealmException("Error during transaction.", e);
        }
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkIfValid();
        store.addRealmListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        store.removeRealmListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeRealmListener(this, null);
    }
}
