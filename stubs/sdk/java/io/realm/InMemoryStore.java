// Stand-in for Realm Java's storage engine (io.realm, Realm's native core): Realm's library needs
// its native engine, which does not load on the JVM. This keeps the objects of one configuration
// name in memory for the life of the process, with write transactions (rolled back on cancel) and
// change notifications computed at commit.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

final class InMemoryStore {

    private static final Map<String, InMemoryStore> STORES = new HashMap<String, InMemoryStore>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<Class<?>, List<Field>>();

    final String name;
    volatile long schemaVersion = -1;
    final RealmSchema schema = new RealmSchema(this);
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<Class<?>, List<Object>>();
    private final Set<Object> members = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private final ReentrantLock writeLock = new ReentrantLock();
    private volatile Thread writer;
    private Snapshot snapshot;
    volatile long version;

    private final List<ObjectListener> objectListeners = new CopyOnWriteArrayList<ObjectListener>();
    private final List<ResultsListener> resultsListeners = new CopyOnWriteArrayList<ResultsListener>();
    private final List<RealmListener> realmListeners = new CopyOnWriteArrayList<RealmListener>();

    private InMemoryStore(String name) {
        this.name = name;
    }

    static synchronized InMemoryStore get(String name) {
        InMemoryStore store = STORES.get(name);
        if (store == null) {
            store = new InMemoryStore(name);
            STORES.put(name, store);
        }
        return store;
    }

    static synchronized boolean delete(String name) {
        return STORES.remove(name) != null;
    }

    /** The store that manages o, or null for an unmanaged or deleted object. */
    static synchronized InMemoryStore storeOf(Object o) {
        if (o instanceof DynamicRealmObject) {
            o = ((DynamicRealmObject) o).target;
        }
        for (InMemoryStore store : STORES.values()) {
            if (store.contains(o)) {
                return store;
            }
        }
        return null;
    }

    // ---- model reflection ----

    static Class<?> modelClass(Class<?> c) {
        if (RealmObjectProxy.class.isAssignableFrom(c) && c.getSuperclass() != null) {
            return c.getSuperclass();
        }
        return c;
    }

    static List<Field> fields(Class<?> c) {
        List<Field> result = FIELDS.get(c);
        if (result == null) {
            result = new ArrayList<Field>();
            for (Class<?> k = c; k != null && k != Object.class && k != RealmObject.class; k = k.getSuperclass()) {
                List<Field> own = new ArrayList<Field>();
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    f.setAccessible(true);
                    own.add(f);
                }
                result.addAll(0, own);
            }
            FIELDS.put(c, result);
        }
        return result;
    }

    static Field field(Class<?> c, String name) {
        for (Field f : fields(modelClass(c))) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' not found in class " + modelClass(c).getSimpleName());
    }

    /** The @PrimaryKey field, else a field named id or uuid, else the first String or integer field. */
    static Field primaryKey(Class<?> c) {
        // The fallbacks after @PrimaryKey have no counterpart in Realm, where a class without that
        // annotation has no primary key. Here such a class is still looked up by the field chosen
        // below, so findByPrimaryKey, create and copyIn match and merge its objects by that field.
        List<Field> all = fields(modelClass(c));
        for (Field f : all) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        for (Field f : all) {
            if (f.getName().equals("id") || f.getName().equals("uuid")) {
                return f;
            }
        }
        for (Field f : all) {
            Class<?> t = f.getType();
            if (t == String.class || t == int.class || t == long.class || t == Integer.class || t == Long.class) {
                return f;
            }
        }
        return null;
    }

    static Object read(Object o, Field f) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object o, Field f, Object value) {
        try {
            if (f.getType() == int.class && value instanceof Number) {
                f.setInt(o, ((Number) value).intValue());
            } else if (f.getType() == long.class && value instanceof Number) {
                f.setLong(o, ((Number) value).longValue());
            } else if (f.getType() == Integer.class && value instanceof Number) {
                f.set(o, ((Number) value).intValue());
            } else if (f.getType() == Long.class && value instanceof Number) {
                f.set(o, ((Number) value).longValue());
            } else {
                f.set(o, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Managed objects are plain instances of the model class, so their setters change fields with
     * no transaction check. Realm's managed objects instead throw IllegalStateException when
     * written outside a write transaction.
     */
    static Object newInstance(Class<?> c) {
        try {
            Constructor<?> constructor = modelClass(c).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new io.realm.exceptions.RealmException("Could not create an instance of " + c.getName(), e);
        }
    }

    static Class<?> elementType(Field f) {
        Type t = f.getGenericType();
        if (t instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    // ---- membership ----

    synchronized boolean contains(Object o) {
        return o != null && members.contains(o);
    }

    synchronized List<Object> table(Class<?> c) {
        List<Object> rows = tables.get(modelClass(c));
        return rows == null ? new ArrayList<Object>() : new ArrayList<Object>(rows);
    }

    synchronized Class<?> classNamed(String simpleName) {
        for (Class<?> c : tables.keySet()) {
            if (c.getSimpleName().equals(simpleName)) {
                return c;
            }
        }
        return null;
    }

    synchronized boolean isEmpty() {
        return members.isEmpty();
    }

    boolean inTransaction() {
        return writer == Thread.currentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    synchronized Object findByPrimaryKey(Class<?> c, Object key) {
        Field pk = primaryKey(c);
        if (pk == null) {
            return null;
        }
        List<Object> rows = tables.get(modelClass(c));
        if (rows == null) {
            return null;
        }
        for (Object row : rows) {
            if (RealmQuery.sameValue(read(row, pk), key)) {
                return row;
            }
        }
        return null;
    }

    synchronized <E> E create(Class<E> c, Object key, boolean withKey) {
        checkInTransaction();
        if (withKey && findByPrimaryKey(c, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + key + " in " + modelClass(c).getSimpleName());
        }
        Object o = newInstance(c);
        if (withKey) {
            Field pk = primaryKey(c);
            if (pk == null) {
                throw new IllegalArgumentException(modelClass(c).getSimpleName() + " has no primary key.");
            }
            write(o, pk, key);
        }
        add(o);
        version++;
        return c.cast(o);
    }

    /** Copies an unmanaged object graph in; an object with an existing key is updated when update is set. */
    synchronized Object copyIn(Object obj, boolean update, IdentityHashMap<Object, Object> cache) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof DynamicRealmObject) {
            obj = ((DynamicRealmObject) obj).target;
        }
        if (members.contains(obj)) {
            return obj;
        }
        Object done = cache.get(obj);
        if (done != null) {
            return done;
        }
        checkInTransaction();
        Class<?> c = modelClass(obj.getClass());
        Object target = null;
        Field pk = primaryKey(c);
        if (pk != null) {
            Object existing = findByPrimaryKey(c, read(obj, pk));
            if (existing != null) {
                // With update set, an object whose class has only a fallback key still replaces
                // the stored object with the same key value. Realm's copyToRealmOrUpdate and
                // insertOrUpdate instead throw IllegalArgumentException for a class without
                // @PrimaryKey.
                if (update) {
                    target = existing;
                } else if (pk.isAnnotationPresent(PrimaryKey.class)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + read(obj, pk));
                }
            }
        }
        boolean fresh = target == null;
        if (fresh) {
            target = newInstance(c);
        }
        cache.put(obj, target);
        for (Field f : fields(c)) {
            Object value = read(obj, f);
            if (value instanceof RealmResults) {
                continue;
            }
            if (value instanceof RealmModel) {
                write(target, f, copyIn(value, update, cache));
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<Object>();
                for (Object element : ((RealmList<?>) value).items) {
                    list.items.add(element instanceof RealmModel ? copyIn(element, update, cache) : element);
                }
                list.store = this;
                write(target, f, list);
            } else {
                write(target, f, value);
            }
        }
        if (fresh) {
            add(target);
        } else {
            attachFields(target);
        }
        version++;
        return target;
    }

    private void add(Object o) {
        Class<?> c = modelClass(o.getClass());
        List<Object> rows = tables.get(c);
        if (rows == null) {
            rows = new ArrayList<Object>();
            tables.put(c, rows);
        }
        rows.add(o);
        members.add(o);
        if (o instanceof RealmObject) {
            ((RealmObject) o).deleted = false;
        }
        attachFields(o);
    }

    /** A managed object's lists are never null, and its RealmResults fields list the objects linking to it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void attachFields(Object o) {
        for (Field f : fields(modelClass(o.getClass()))) {
            if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList list = (RealmList) read(o, f);
                if (list == null) {
                    list = new RealmList();
                    write(o, f, list);
                }
                if (list.store != this) {
                    List<Object> elements = new ArrayList<Object>(list.items);
                    list.items.clear();
                    for (Object element : elements) {
                        list.items.add(element instanceof RealmModel ? copyIn(element, false, new IdentityHashMap<Object, Object>()) : element);
                    }
                    list.store = this;
                }
            } else if (RealmResults.class.isAssignableFrom(f.getType())) {
                Class<?> origin = elementType(f);
                if (origin != null) {
                    write(o, f, new RealmResults<Object>(null, this, RealmQuery.backlinks(this, origin, o)));
                }
            }
        }
    }

    synchronized void remove(Object o) {
        checkInTransaction();
        if (!members.remove(o)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        List<Object> rows = tables.get(modelClass(o.getClass()));
        for (int i = 0; rows != null && i < rows.size(); i++) {
            if (rows.get(i) == o) {
                rows.remove(i);
                break;
            }
        }
        // A deleted object keeps its field values, and its getters still return them. Realm throws
        // IllegalStateException when a deleted object is accessed.
        if (o instanceof RealmObject) {
            ((RealmObject) o).deleted = true;
        }
        // Links to a deleted object become null and lists drop it.
        for (Object member : members) {
            for (Field f : fields(modelClass(member.getClass()))) {
                Object value = read(member, f);
                if (value == o) {
                    write(member, f, null);
                } else if (value instanceof RealmList) {
                    List<?> items = ((RealmList<?>) value).items;
                    for (int i = items.size() - 1; i >= 0; i--) {
                        if (items.get(i) == o) {
                            items.remove(i);
                        }
                    }
                }
            }
        }
        version++;
    }

    synchronized void clear(Class<?> c) {
        checkInTransaction();
        for (Object o : table(c)) {
            remove(o);
        }
    }

    synchronized void clearAll() {
        checkInTransaction();
        for (Object o : new ArrayList<Object>(members)) {
            if (members.contains(o)) {
                remove(o);
            }
        }
    }

    /** A copy that no store manages, down to maxDepth links. */
    static Object detachedCopy(Object o, int depth, int maxDepth, IdentityHashMap<Object, Object> cache) {
        if (o == null) {
            return null;
        }
        if (o instanceof DynamicRealmObject) {
            o = ((DynamicRealmObject) o).target;
        }
        Object done = cache.get(o);
        if (done != null) {
            return done;
        }
        Class<?> c = modelClass(o.getClass());
        Object copy = newInstance(c);
        cache.put(o, copy);
        for (Field f : fields(c)) {
            Object value = read(o, f);
            if (value instanceof RealmResults) {
                write(copy, f, null);
            } else if (value instanceof RealmModel) {
                write(copy, f, depth < maxDepth ? detachedCopy(value, depth + 1, maxDepth, cache) : null);
            } else if (value instanceof RealmList) {
                if (depth < maxDepth) {
                    RealmList<Object> list = new RealmList<Object>();
                    for (Object element : ((RealmList<?>) value).items) {
                        list.items.add(element instanceof RealmModel ? detachedCopy(element, depth + 1, maxDepth, cache) : element);
                    }
                    write(copy, f, list);
                } else {
                    write(copy, f, null);
                }
            } else {
                write(copy, f, value);
            }
        }
        return copy;
    }

    // ---- transactions ----

    void begin() {
        if (inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            writer = Thread.currentThread();
            snapshot = new Snapshot();
        }
    }

    void commit() {
        checkInTransaction();
        List<Runnable> notifications;
        synchronized (this) {
            notifications = changes(snapshot);
            snapshot = null;
            writer = null;
            version++;
        }
        writeLock.unlock();
        for (Runnable notification : notifications) {
            notification.run();
        }
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            snapshot.restore();
            snapshot = null;
            writer = null;
            version++;
        }
        writeLock.unlock();
    }

    /** Field values of every object at the start of a transaction. */
    private final class Snapshot {
        final Map<Class<?>, List<Object>> rows = new LinkedHashMap<Class<?>, List<Object>>();
        final IdentityHashMap<Object, Object[]> values = new IdentityHashMap<Object, Object[]>();
        final IdentityHashMap<RealmList<?>, List<Object>> lists = new IdentityHashMap<RealmList<?>, List<Object>>();

        Snapshot() {
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                rows.put(e.getKey(), new ArrayList<Object>(e.getValue()));
            }
            for (Object o : members) {
                List<Field> fs = fields(modelClass(o.getClass()));
                Object[] v = new Object[fs.size()];
                for (int i = 0; i < v.length; i++) {
                    v[i] = read(o, fs.get(i));
                    if (v[i] instanceof RealmList) {
                        lists.put((RealmList<?>) v[i], new ArrayList<Object>(((RealmList<?>) v[i]).items));
                    }
                }
                values.put(o, v);
            }
        }

        @SuppressWarnings("unchecked")
        void restore() {
            for (Object o : members) {
                if (o instanceof RealmObject && !values.containsKey(o)) {
                    ((RealmObject) o).deleted = true;
                }
            }
            tables.clear();
            members.clear();
            for (Map.Entry<Class<?>, List<Object>> e : rows.entrySet()) {
                tables.put(e.getKey(), new ArrayList<Object>(e.getValue()));
            }
            for (Map.Entry<Object, Object[]> e : values.entrySet()) {
                Object o = e.getKey();
                members.add(o);
                if (o instanceof RealmObject) {
                    ((RealmObject) o).deleted = false;
                }
                List<Field> fs = fields(modelClass(o.getClass()));
                for (int i = 0; i < fs.size(); i++) {
                    write(o, fs.get(i), e.getValue()[i]);
                }
            }
            for (Map.Entry<RealmList<?>, List<Object>> e : lists.entrySet()) {
                List<Object> items = (List<Object>) e.getKey().items;
                items.clear();
                items.addAll(e.getValue());
            }
        }

        /** Names of the fields of o changed since the snapshot; empty for a new object. */
        List<String> changedFields(Object o) {
            List<String> changed = new ArrayList<String>();
            Object[] before = values.get(o);
            if (before == null) {
                return changed;
            }
            List<Field> fs = fields(modelClass(o.getClass()));
            for (int i = 0; i < fs.size(); i++) {
                Object now = read(o, fs.get(i));
                if (now instanceof RealmResults) {
                    continue;
                }
                boolean same;
                if (now instanceof RealmList) {
                    List<Object> old = lists.get(now);
                    same = now == before[i] && old != null && sameElements(old, ((RealmList<?>) now).items);
                } else if (now instanceof RealmModel || before[i] instanceof RealmModel) {
                    same = now == before[i];
                } else {
                    same = now == null ? before[i] == null : now.equals(before[i]);
                }
                if (!same) {
                    changed.add(fs.get(i).getName());
                }
            }
            return changed;
        }
    }

    static boolean sameElements(List<?> a, List<?> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) != b.get(i)) {
                return false;
            }
        }
        return true;
    }

    // ---- change listeners ----

    private abstract static class Listener {
        final Object listener;
        final Handler handler;

        Listener(Object listener) {
            this.listener = listener;
            Looper looper = Looper.myLooper();
            // With no Looper on the registering thread, the listener runs synchronously on the
            // committing thread once commit has released the write lock. Realm instead throws
            // IllegalStateException when a listener is added on a thread without a Looper.
            this.handler = looper == null ? null : new Handler(looper);
        }

        void deliver(Runnable r) {
            if (handler == null) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }

    private static final class ObjectListener extends Listener {
        final Object target;

        ObjectListener(Object target, Object listener) {
            super(listener);
            this.target = target;
        }
    }

    private static final class ResultsListener extends Listener {
        final RealmResults<?> results;
        List<Object> last;

        ResultsListener(RealmResults<?> results, Object listener) {
            super(listener);
            this.results = results;
            this.last = new ArrayList<Object>(results.items());
        }
    }

    private static final class RealmListener extends Listener {
        final BaseRealm realm;

        RealmListener(BaseRealm realm, Object listener) {
            super(listener);
            this.realm = realm;
        }
    }

    void addObjectListener(Object target, Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        objectListeners.add(new ObjectListener(target, listener));
    }

    void removeObjectListener(Object target, Object listener) {
        for (ObjectListener l : objectListeners) {
            if (l.target == target && (listener == null || l.listener == listener)) {
                objectListeners.remove(l);
            }
        }
    }

    void addResultsListener(RealmResults<?> results, Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        resultsListeners.add(new ResultsListener(results, listener));
    }

    void removeResultsListener(RealmResults<?> results, Object listener) {
        for (ResultsListener l : resultsListeners) {
            if (l.results == results && (listener == null || l.listener == listener)) {
                resultsListeners.remove(l);
            }
        }
    }

    void addRealmListener(BaseRealm realm, Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        realmListeners.add(new RealmListener(realm, listener));
    }

    void removeRealmListener(BaseRealm realm, Object listener) {
        for (RealmListener l : realmListeners) {
            if (l.realm == realm && (listener == null || l.listener == listener)) {
                realmListeners.remove(l);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<Runnable> changes(final Snapshot before) {
        final Map<Object, List<String>> changed = new IdentityHashMap<Object, List<String>>();
        for (Object o : before.values.keySet()) {
            if (members.contains(o)) {
                List<String> fs = before.changedFields(o);
                if (!fs.isEmpty()) {
                    changed.put(o, fs);
                }
            }
        }
        List<Runnable> out = new ArrayList<Runnable>();
        for (final ObjectListener l : objectListeners) {
            final boolean deleted = before.values.containsKey(l.target) && !members.contains(l.target);
            final List<String> fs = changed.get(l.target);
            if (!deleted && fs == null) {
                continue;
            }
            if (deleted) {
                objectListeners.remove(l);
            }
            out.add(new Runnable() {
                @Override
                public void run() {
                    l.deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (l.listener instanceof RealmObjectChangeListener) {
                                ((RealmObjectChangeListener) l.listener).onChange((RealmModel) l.target,
                                        new Changes(deleted, fs == null ? new ArrayList<String>() : fs));
                            } else {
                                ((RealmChangeListener) l.listener).onChange(l.target);
                            }
                        }
                    });
                }
            });
        }
        for (final ResultsListener l : resultsListeners) {
            List<Object> now = new ArrayList<Object>(l.results.items());
            List<Integer> deletions = new ArrayList<Integer>();
            List<Integer> insertions = new ArrayList<Integer>();
            List<Integer> modifications = new ArrayList<Integer>();
            for (int i = 0; i < l.last.size(); i++) {
                if (indexOf(now, l.last.get(i)) < 0) {
                    deletions.add(i);
                }
            }
            for (int i = 0; i < now.size(); i++) {
                if (indexOf(l.last, now.get(i)) < 0) {
                    insertions.add(i);
                } else if (changed.containsKey(now.get(i))) {
                    modifications.add(i);
                }
            }
            if (deletions.isEmpty() && insertions.isEmpty() && modifications.isEmpty()
                    && sameElements(now, l.last)) {
                continue;
            }
            l.last = now;
            final Changes set = new Changes(deletions, insertions, modifications);
            out.add(new Runnable() {
                @Override
                public void run() {
                    l.deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (l.listener instanceof OrderedRealmCollectionChangeListener) {
                                ((OrderedRealmCollectionChangeListener) l.listener).onChange(l.results, set);
                            } else {
                                ((RealmChangeListener) l.listener).onChange(l.results);
                            }
                        }
                    });
                }
            });
        }
        for (final RealmListener l : realmListeners) {
            out.add(new Runnable() {
                @Override
                public void run() {
                    l.deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (!l.realm.isClosed()) {
                                ((RealmChangeListener) l.listener).onChange(l.realm);
                            }
                        }
                    });
                }
            });
        }
        return out;
    }

    private static int indexOf(List<Object> list, Object o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    /** The change set handed to object and collection listeners. */
    static final class Changes implements ObjectChangeSet, OrderedCollectionChangeSet {
        private final boolean deleted;
        private final List<String> fields;
        private final int[] deletions;
        private final int[] insertions;
        private final int[] modifications;

        Changes(boolean deleted, List<String> fields) {
            this.deleted = deleted;
            this.fields = fields;
            this.deletions = new int[0];
            this.insertions = new int[0];
            this.modifications = new int[0];
        }

        Changes(List<Integer> deletions, List<Integer> insertions, List<Integer> modifications) {
            this.deleted = false;
            this.fields = new ArrayList<String>();
            this.deletions = toArray(deletions);
            this.insertions = toArray(insertions);
            this.modifications = toArray(modifications);
        }

        private static int[] toArray(List<Integer> list) {
            int[] a = new int[list.size()];
            for (int i = 0; i < a.length; i++) {
                a[i] = list.get(i);
            }
            return a;
        }

        @Override
        public boolean isDeleted() {
            return deleted;
        }

        @Override
        public String[] getChangedFields() {
            return fields.toArray(new String[0]);
        }

        @Override
        public boolean isFieldChanged(String fieldName) {
            return fields.contains(fieldName);
        }

        @Override
        public int[] getDeletions() {
            return deletions;
        }

        @Override
        public int[] getInsertions() {
            return insertions;
        }

        @Override
        public int[] getChanges() {
            return modifications;
        }
    }
}
