// Stand-in for Realm Java's io.realm.RealmChangeListener.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T t);
}
