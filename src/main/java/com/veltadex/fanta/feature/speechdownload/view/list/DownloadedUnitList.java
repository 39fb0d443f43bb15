/*
 * Keeps downloaded items in the inherited list, plus a separate album list that Gson maps from
 * "downloadedUnitInfoList". findItemByUuid scans the items linearly for the first uuid match.
 */
package com.veltadex.fanta.feature.speechdownload.view.list;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;

import java.util.ArrayList;
import java.util.List;

public final class DownloadedUnitList extends DataList<SpeechDownloadItem> {
    @SerializedName("downloadedUnitInfoList")
    private List<SpeechDownloadAlbum> downloadedUnitInfoList;

    public List<SpeechDownloadItem> getDownloadedItems() {
        return getItems();
    }

    public void setDownloadedUnitInfoList(List<SpeechDownloadAlbum> list) {
        // null-safe
        if (ListUtils.isEmpty(list)) {
            // Null or empty input stores null rather than an empty list, so callers of the getter
            // must handle null.
            this.downloadedUnitInfoList = null;
        } else {
            // If the argument is the stored list itself, clearing it would empty the source before
            // addAll, so a fresh list is made instead; otherwise the existing list is reused after
            // clearing.
            if (downloadedUnitInfoList == null || downloadedUnitInfoList == list) {
                downloadedUnitInfoList = new ArrayList<>();
            } else {
                downloadedUnitInfoList.clear();
            }
            downloadedUnitInfoList.addAll(list);
        }
    }

    public List<SpeechDownloadAlbum> getDownloadedUnitInfoList() {
        return downloadedUnitInfoList;
    }

    public SpeechDownloadItem findItemByUuid(String uuid) {
        // null-safe
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        final List<SpeechDownloadItem> items = getItems();
        if (ListUtils.isEmpty(items)) {
            return null;
        }
        for (SpeechDownloadItem item : items) {
            if (item.getUuid().equals(uuid)) {
                return item;
            }
        }
        return null;
    }
}
