/*
 * Holds the download record list together with a completed count and per-unit download counts.
 * updateFeeds sets the count and the records in one call, and findFeed searches the records by id.
 * setUnits replaces the unit list, and getCompletedCountFor looks up a unit by its feed id.
 */
package com.veltadex.fanta.feature.download.view.selection;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.model.UnitDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public final class DownloadUnitList extends DataList<ModuleDownloadInfo> {

    @SerializedName("completed_download_feed_count")
    private long completedCount;

    @SerializedName("download_unit_feed_list")
    private List<UnitDownloadInfo> units;

    public DownloadUnitList() {}

    public long getCompletedCount() {
        return completedCount;
    }

    public List<ModuleDownloadInfo> getFeeds() {
        return getItems();
    }

    /**
     * Writes the count and the records within one synchronized call.
     */
    public synchronized void updateFeeds(long completedCount, List<ModuleDownloadInfo> feeds) {
        this.completedCount = completedCount;
        setItems(feeds);
    }

    /**
     * Matches on getId and returns the first equal record. Returns null for an empty id or no
     * records.
     */
    public ModuleDownloadInfo findFeed(String illuminatedFeedId) {
        if (TextUtils.isEmpty(illuminatedFeedId)) {
            return null;
        }
        List<ModuleDownloadInfo> items = getItems();
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        for (ModuleDownloadInfo feed: items) {
            if (illuminatedFeedId.equals(feed.getId())) {
                return feed;
            }
        }
        return null;
    }

    /**
     * Copies the given elements into this object's own list, reusing that list when it exists.
     * Null or empty input sets the field to null rather than to an empty list.
     */
    public synchronized void setUnits(List<UnitDownloadInfo> units) {
        if (ListUtils.isEmpty(units)) {
            this.units = null;
            return;
        }
        if (null == this.units) {
            this.units = new ArrayList<>();
        }
        else {
            this.units.clear();
        }
        this.units.addAll(units);
    }

    /**
     * Returns the downloaded count of the first unit with an equal unit feed id. Returns 0 for a
     * null id, no units or no match.
     */
    public int getCompletedCountFor(String unitFeedId) {
        if (null == unitFeedId || ListUtils.isEmpty(units)) {
            return 0;
        }
        for (UnitDownloadInfo i: units) {
            if (unitFeedId.equals(i.getUnitFeedId())) {
                return i.getDownloadedCount();
            }
        }
        return 0;
    }

    /**
     * 获取下载记录中，每个下载模块的信息
     * */
    public List<UnitDownloadInfo> getUnits() {
        // Returns the stored list itself, not a copy.
        return units;
    }

}
