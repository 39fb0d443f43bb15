// Stand-in for Realm Java's io.realm.RealmSchema, as migrations use it: the in-memory Realm
// stand-in keeps the class names and fields declared through it.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final InMemoryStore store;
    private final Map<String, RealmObjectSchema> declared = new LinkedHashMap<String, RealmObjectSchema>();
    private final Map<String, Boolean> removed = new LinkedHashMap<String, Boolean>();

    RealmSchema(InMemoryStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        RealmObjectSchema schema = declared.get(className);
        if (schema == null && !removed.containsKey(className) && store.classNamed(className) != null) {
            schema = new RealmObjectSchema(className);
            declared.put(className, schema);
        }
        return schema;
    }

    public RealmObjectSchema create(String className) {
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        removed.remove(className);
        RealmObjectSchema schema = new RealmObjectSchema(className);
        declared.put(className, schema);
        return schema;
    }

    public void remove(String className) {
        if (!contains(className)) {
            throw new IllegalArgumentException("Cannot remove class because it is not in this Realm: " + className);
        }
        // Only the name is hidden; the store's objects stay, whereas Realm's remove drops the
        // class's table and data.
        declared.remove(className);
        removed.put(className, Boolean.TRUE);
    }

    public boolean contains(String className) {
        return get(className) != null;
    }
}
