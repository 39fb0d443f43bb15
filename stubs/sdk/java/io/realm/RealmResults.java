// Stand-in for Realm Java's io.realm.RealmResults: a live query result over the in-memory Realm
// stand-in, evaluated again whenever the stored data changed.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final BaseRealm realm;
    private final InMemoryStore store;
    private final RealmQuery.Spec spec;
    private List<Object> cache;
    private long cacheVersion = -1;

    RealmResults(BaseRealm realm, InMemoryStore store, RealmQuery.Spec spec) {
        this.realm = realm;
        this.store = store;
        this.spec = spec;
    }

    List<Object> items() {
        if (cache == null || store.inTransaction() || cacheVersion != store.version) {
            long version = store.version;
            cache = spec.evaluate();
            cacheVersion = version;
        }
        return cache;
    }

    private void checkOpen() {
        if (realm != null && realm.isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        checkOpen();
        return (E) items().get(location);
    }

    @Override
    public int size() {
        checkOpen();
        return items().size();
    }

    /** Iterates over the results as they were when the iterator was made, as Realm's iterators do. */
    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        checkOpen();
        return (Iterator<E>) new ArrayList<Object>(items()).iterator();
    }

    @Override
    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    @Override
    public E first(E defaultValue) {
        return isEmpty() ? defaultValue : get(0);
    }

    @Override
    public E last() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(size() - 1);
    }

    @Override
    public E last(E defaultValue) {
        return isEmpty() ? defaultValue : get(size() - 1);
    }

    @Override
    public RealmQuery<E> where() {
        checkOpen();
        return new RealmQuery<E>(realm, store, null, new RealmQuery.Source() {
            @Override
            public List<Object> items() {
                return new ArrayList<Object>(RealmResults.this.items());
            }
        });
    }

    @Override
    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    @Override
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    @Override
    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    @Override
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        RealmQuery.comparator(fieldNames, sortOrders);
        return new RealmResults<E>(realm, store, spec.sorted(fieldNames, sortOrders));
    }

    private static Object unwrap(Object o) {
        return o instanceof DynamicRealmObject ? ((DynamicRealmObject) o).target : o;
    }

    @Override
    public boolean deleteAllFromRealm() {
        checkOpen();
        store.checkInTransaction();
        List<Object> all = new ArrayList<Object>(items());
        for (Object o : all) {
            if (store.contains(unwrap(o))) {
                store.remove(unwrap(o));
            }
        }
        return !all.isEmpty();
    }

    @Override
    public void deleteFromRealm(int location) {
        store.remove(unwrap(items().get(location)));
    }

    @Override
    public boolean deleteFirstFromRealm() {
        if (isEmpty()) {
            return false;
        }
        deleteFromRealm(0);
        return true;
    }

    @Override
    public boolean deleteLastFromRealm() {
        if (isEmpty()) {
            return false;
        }
        deleteFromRealm(size() - 1);
        return true;
    }

    /**
     * Always reports loaded, unlike Realm, where results from an async query report false until
     * the first load finishes; load() here likewise returns true at once without waiting.
     */
    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean load() {
        return true;
    }

    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.addResultsListener(this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        store.addResultsListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.removeResultsListener(this, listener);
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        store.removeResultsListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeResultsListener(this, null);
    }
}
