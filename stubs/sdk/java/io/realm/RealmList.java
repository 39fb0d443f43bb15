// Stand-in for Realm Java's io.realm.RealmList. Unmanaged it is a plain list; once its owner is
// stored by the in-memory Realm stand-in, objects added to it are stored too.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final List<Object> items = new ArrayList<Object>();
    InMemoryStore store;

    public RealmList() {
    }

    public RealmList(E... objects) {
        if (objects == null) {
            throw new IllegalArgumentException("The objects argument cannot be null");
        }
        Collections.addAll(items, objects);
    }

    private Object manage(E element) {
        if (store == null) {
            return element;
        }
        store.checkInTransaction();
        if (element == null) {
            throw new IllegalArgumentException("RealmList does not accept null values.");
        }
        Object managed = element instanceof RealmModel
                ? store.copyIn(element, false, new java.util.IdentityHashMap<Object, Object>()) : element;
        store.version++;
        return managed;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int location) {
        return (E) items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E element) {
        items.add(location, manage(element));
    }

    @SuppressWarnings("unchecked")
    @Override
    public E set(int location, E element) {
        return (E) items.set(location, manage(element));
    }

    @SuppressWarnings("unchecked")
    @Override
    public E remove(int location) {
        if (store != null) {
            store.checkInTransaction();
            store.version++;
        }
        return (E) items.remove(location);
    }

    @Override
    public void clear() {
        if (store != null) {
            store.checkInTransaction();
            store.version++;
        }
        items.clear();
    }

    public void move(int oldPos, int newPos) {
        add(newPos, remove(oldPos));
    }

    @Override
    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    @Override
    public E first(E defaultValue) {
        return items.isEmpty() ? defaultValue : get(0);
    }

    @Override
    public E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(items.size() - 1);
    }

    @Override
    public E last(E defaultValue) {
        return items.isEmpty() ? defaultValue : get(items.size() - 1);
    }

    private void checkManaged() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
    }

    @Override
    public RealmQuery<E> where() {
        checkManaged();
        return new RealmQuery<E>(null, store, null, new RealmQuery.Source() {
            @Override
            public List<Object> items() {
                return new ArrayList<Object>(items);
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
        return where().sort(fieldNames, sortOrders).findAll();
    }

    @Override
    public boolean deleteAllFromRealm() {
        checkManaged();
        store.checkInTransaction();
        List<Object> all = new ArrayList<Object>(items);
        for (Object o : all) {
            if (store.contains(o)) {
                store.remove(o);
            }
        }
        items.clear();
        return !all.isEmpty();
    }

    @Override
    public void deleteFromRealm(int location) {
        checkManaged();
        Object o = items.get(location);
        store.remove(o);
    }

    @Override
    public boolean deleteFirstFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        deleteFromRealm(0);
        return true;
    }

    @Override
    public boolean deleteLastFromRealm() {
        if (items.isEmpty()) {
            return false;
        }
        deleteFromRealm(items.size() - 1);
        return true;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean load() {
        return true;
    }

    /**
     * This stub always answers true; Realm returns false for a managed list once its Realm is
     * closed or the list's owner is deleted.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }
}
