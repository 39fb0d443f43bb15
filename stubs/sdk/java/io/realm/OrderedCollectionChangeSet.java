// Stand-in for Realm Java's io.realm.OrderedCollectionChangeSet.
package io.realm;

public interface OrderedCollectionChangeSet {

    int[] getDeletions();

    int[] getInsertions();

    int[] getChanges();
}
