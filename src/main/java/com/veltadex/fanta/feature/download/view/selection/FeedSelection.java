/*
 * Tracks selection over a flat list of download records. setFeeds stores the list and rebuilds the
 * inherited selection items from it, keyed by each record's id. getFeeds returns a copy in display
 * order, and findFeed looks up a record by id.
 */
package com.veltadex.fanta.feature.download.view.selection;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedSelection extends DownloadSelection {

    @SerializedName("data_list")
    private List<ModuleDownloadInfo> feeds;

    public FeedSelection() {}

    /**
     * The selection map is kept, so ids selected before still count as selected after new feeds
     * arrive.
     */
    public synchronized void setFeeds(List<ModuleDownloadInfo> feeds) {
        this.feeds = feeds;
        setAllSelections(buildSelectionItems());
    }

    /**
     * Items use getId, the same key findFeed matches on. Returns null for an empty list.
     */
    private List<SelectionItem> buildSelectionItems() {
        List<SelectionItem> selections = null;
        if (!ListUtils.isEmpty(feeds)) {
            selections = new ArrayList<>();
            for (ModuleDownloadInfo feed: feeds) {
                SelectionItem item = new SelectionItem();
                item.setItemId(feed.getId());
                item.setByteSize(feed.getSize());
                selections.add(item);
            }
        }
        return selections;
    }

    /**
     * Returns a copy, reversed when the flag is set, or null rather than an empty list when there
     * are no feeds.
     */
    public List<ModuleDownloadInfo> getFeeds() {
        List<ModuleDownloadInfo> result = null;
        if (!ListUtils.isEmpty(feeds)) {
            result = new ArrayList<>(feeds);
            if (isReversed()) {
                Collections.reverse(result);
            }
        }
        return result;
    }

    /**
     * Searches the stored order, which reversal does not affect, and returns the first match or
     * null.
     */
    public ModuleDownloadInfo findFeed(String illuminatedFeedId) {
        if (TextUtils.isEmpty(illuminatedFeedId) || ListUtils.isEmpty(feeds)) {
            return null;
        }
        for (ModuleDownloadInfo feed: feeds) {
            if (illuminatedFeedId.equals(feed.getId())) {
                return feed;
            }
        }
        return null;
    }

}
