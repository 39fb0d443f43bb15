/*
 * Realm change listener on DownloadProgress results that, for every change, asks the dispatcher to
 * post one DownloadChangedEvent on a later tick.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

class DispatcherChangeListener implements OrderedRealmCollectionChangeListener<RealmResults<DownloadProgress>> {

    /**
     * Assigned from outside; onChange dereferences it, so it must be set before the listener is
     * registered.
     */
    DownloadDispatcher dispatcher;

    @Override
    public void onChange(@NonNull RealmResults<DownloadProgress> collection,
                  @NonNull OrderedCollectionChangeSet collectionChanges) {
        dispatcher.markFinishPending();
    }

}
