/*
 * Keeps the list of unfinished download records up to date, one record at a time. replaceFeeds
 * swaps the whole list, and removeFeed deletes one record by item id. upsertFeed merges a single
 * record by item id: it drops the record once its status counts as completed, and otherwise
 * updates or appends it. Writers synchronize on the instance; hasDownloadedFeed reads without the
 * lock.
 */
package com.veltadex.fanta.feature.download.view.selection;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DownloadRecordList extends DataList<ModuleDownloadInfo> {

    public DownloadRecordList() {}

    public synchronized void replaceFeeds(List<ModuleDownloadInfo> downloadFeeds) {
        setItems(downloadFeeds);
    }

    /**
     * Returns false only for null input, and true otherwise, even when a completed record had no
     * match and nothing changed. Example: an unfinished record with a new item id is appended, and
     * a later completed update for that id removes it.
     */
    public synchronized boolean upsertFeed(ModuleDownloadInfo i) {
        if (null == i) {
            return false;
        }
        boolean completed = DownloadStatusCodes.isCompletedCode(i.getDownloadStatus());
        List<ModuleDownloadInfo> items = getItems();
        if (null == items) {
            if (!completed) {
                items = new ArrayList<>();
                items.add(i);
                setItems(items);
            }
        }
        else {
            Iterator<ModuleDownloadInfo> iterator = items.iterator();
            while (iterator.hasNext()) {
                ModuleDownloadInfo d = iterator.next();
                if (d.getItemId().equals(i.getItemId())) {
                    // A match keeps its existing object; only the status and progress are copied
                    // from i.
                    if (completed) {
                        iterator.remove();
                    }
                    else {
                        d.setDownloadStatus(i.getDownloadStatus());
                        d.setDownloadProgress(i.getDownloadProgress());
                    }
                    return true;
                }
            }
            if (!completed) {
                items.add(i);
                setItems(items);
            }
        }
        return true;
    }

    /**
     * Returns false when itemId is null, the list is absent or no record matches. Removes at most
     * one record.
     */
    public synchronized boolean removeFeed(String itemId) {
        if (null == itemId || null == getItems()) {
            return false;
        }
        Iterator<ModuleDownloadInfo> iterator = getItems().iterator();
        while (iterator.hasNext()) {
            ModuleDownloadInfo i = iterator.next();
            if (i.getItemId().equals(itemId)) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Scans in list order and stops at the first record with either of the two status codes
     * checked below. Returns false for a null or empty list.
     */
    public boolean hasDownloadedFeed() {
        List<ModuleDownloadInfo> items = getItems();
        if (!ListUtils.isEmpty(items)) {
            for (ModuleDownloadInfo i: items) {
                int downloadStatus = i.getDownloadStatus();
                if (772 == downloadStatus || 771 == downloadStatus) {
                    return true;
                }
            }
        }
        return false;
    }

}
