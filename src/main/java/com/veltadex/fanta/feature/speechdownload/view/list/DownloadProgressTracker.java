/*
 * Holds the in-progress download entries. reloadFromDownloader refills the list from
 * DownloadManager, and updateStatus then patches it in place as status reports arrive by uuid. An
 * update either rewrites an entry's playedSize and itemCount or, when playedSize is 9995 or 9999,
 * drops that entry from the list.
 */
package com.veltadex.fanta.feature.speechdownload.view.list;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.speechdownload.download.DownloadManager;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;

import java.util.Iterator;
import java.util.List;

public class DownloadProgressTracker extends DataList<SpeechDownloadProgress> {

    public void reloadFromDownloader() {
        final List<SpeechDownloadProgress> progressEntities = DownloadManager.getInstance().getProgressList();
        setItems(progressEntities);
    }

    /**
     * An unknown uuid or an empty list leaves everything unchanged.
     */
    public void updateStatus(String uuid, int playedSize, int itemCount) {
        final List<SpeechDownloadProgress> items = getItems();

        // 列表为空，不操作
        if (ListUtils.isEmpty(items)) {
            return;
        }

        // Walks with an explicit Iterator so a matching entry can be removed mid-walk without a
        // ConcurrentModificationException; only the first entry with the uuid is touched before
        // returning.
        for (Iterator<SpeechDownloadProgress> iterator = items.iterator(); iterator.hasNext(); ) {
            final SpeechDownloadProgress item = iterator.next();
            // Every entry needs a non-null uuid, because getUuid() is dereferenced here.
            if (item.getUuid().equals(uuid)) {
                if (9995 == playedSize
                        || 9999 == playedSize) {
                    iterator.remove();
                } else {
                    item.setPlayedSize(playedSize);
                    item.setItemCount(itemCount);
                }
                return;
            }
        }
    }

    public List<SpeechDownloadProgress> getProgressList() {
        return getItems();
    }
}
