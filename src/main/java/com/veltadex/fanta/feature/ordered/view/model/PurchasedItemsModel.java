/*
 * Holds the purchased items (through DataList) plus up to six recommendations and a map from
 * speech id to download record. An item with target type "speech" is one purchased speech; a
 * "speech_album" item covers every id in its target's item list. computeDownloadState folds the
 * records of several speeches into one status and average percentage. The update methods write
 * progress into the matching item's target.
 */
package com.veltadex.fanta.feature.ordered.view.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.CouponTarget;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.api.model4.Progress;
import com.veltadex.api.model6.RecommendItem;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.download.model.DownloadProgress;
import com.veltadex.fanta.feature.download.model.SpeechDownloadTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PurchasedItemsModel extends DataList<SelfPurchaseItem> {

    @SerializedName("recommendItems")
    private List<RecommendItem> recommendItems = Collections.emptyList();

    /**
     * Keeps at most six: a list of 20 becomes a subList view of its first six, and null or empty
     * resets to the empty list.
     */
    public final void setRecommendItems(List<RecommendItem> recommendItems) {
        if (!ListUtils.isEmpty(recommendItems)) {
            if (recommendItems.size() > 6) {
                this.recommendItems = recommendItems.subList(0, 6);
            } else {
                this.recommendItems = recommendItems;
            }
        } else {
            this.recommendItems = Collections.emptyList();
        }
    }

    public final List<RecommendItem> getRecommendItems() {
        return recommendItems;
    }

    @SerializedName("download_info_map")
    private HashMap<String, SpeechDownloadTarget> downloadInfoMap;

    /**
     * Clearing first drops records for speeches no longer listed; null or empty input leaves an
     * empty map. If two records share a speech id, the later one wins.
     */
    public synchronized void setDownloadInfos(List<SpeechDownloadTarget> downloadBriefs){
        if (downloadInfoMap == null) {
            downloadInfoMap = new HashMap<>();
        } else {
            downloadInfoMap.clear();
        }
        if(ListUtils.isEmpty(downloadBriefs)){
            return;
        }
        for (SpeechDownloadTarget brief :
                downloadBriefs) {
            downloadInfoMap.put(brief.getSpeechId(), brief);
        }
    }

    public SpeechDownloadTarget getDownloadInfo(String speechId) {
        if (TextUtils.isEmpty(speechId)) {
            return null;
        }
        SpeechDownloadTarget downloadInfo = null;
        if (downloadInfoMap != null) {
            downloadInfo = downloadInfoMap.get(speechId);
        }
        return downloadInfo;
    }

    /**
     * 计算一组音频的下载进度
     * @param speechIds 要计算的下载进度的音频id
     */
    public DownloadProgress computeDownloadState(List<String> speechIds){
        DownloadProgress state = new DownloadProgress();
        // With no map, the status is 256 and the percentage keeps its default; an empty id list
        // yields 1024 at 100.
        if (downloadInfoMap == null){
            state.setStatus(256);
            return state;
        }
        if (ListUtils.isEmpty(speechIds)) {
            state.setStatus(1024);
            state.setPercentage(100);
            return state;
        }
        int percentage = 0;
        boolean hasQueueing = false;
        boolean hasDownloading = false;
        for (String speechId :
                speechIds) {
            SpeechDownloadTarget taskBrief = downloadInfoMap.get(speechId);
            // A speech with no record, or with status 256, ends the loop at once with 256 and 0,
            // whatever the others hold.
            if (taskBrief == null) {
                state.setStatus(256);
                state.setPercentage(0);
                return state;
            }
            int status = taskBrief.getStatus();
            if (256 == status) {
                state.setStatus(256);
                state.setPercentage(0);
                return state;
            } else if (768 == status
                    || 769 == status
                    || 770 == status) {
                hasQueueing = true;
                percentage += taskBrief.getPercentage();
            } else if (771 == status
                    || 772 == status) {
                hasDownloading = true;
                percentage += taskBrief.getPercentage();
            } else {
                // Any status outside the listed ones counts as 100.
                percentage += 100;
            }
        }
        // Downloading outranks queueing, and percentages are averaged with integer division.
        // Example: 772 at 40, 770 at 10 and one other status give (40 + 10 + 100) / 3 = 50, status
        // 772.
        if (hasDownloading) {
            state.setStatus(772);
            state.setPercentage(percentage / speechIds.size());
        } else if (hasQueueing) {
            state.setStatus(769);
            state.setPercentage(percentage / speechIds.size());
        } else {
            state.setStatus(1024);
            state.setPercentage(100);
        }
        return state;
    }

    /**
     * 获取全部已购音频id，包括单独购买的和系列课中包含的
     */
    public Set<String> getPurchasedIds(){
        List<SelfPurchaseItem> purchasedItems = getItems();
        // Returns null rather than an empty set when there are no items; items with neither target
        // type give an empty set. The set is rebuilt on each call.
        if (ListUtils.isEmpty(purchasedItems)) {
            return null;
        }
        Set<String> purchasedIds = new HashSet<>();
        for (SelfPurchaseItem item :
                purchasedItems) {
            if (item == null) {
                continue;
            }
            String targetType = item.getTargetType();
            if ("speech".equals(targetType)) {
                purchasedIds.add(item.getTargetId());
            } else if ("speech_album".equals(targetType)) {
                CouponTarget couponTarget = item.getTarget();
                if (couponTarget != null && !ListUtils.isEmpty(couponTarget.getItemIds())) {
                    purchasedIds.addAll(couponTarget.getItemIds());
                }
            }
        }
        return purchasedIds;
    }

    /**
     * 判断一个音频是否在已购列表里面，包括系列课中包含的
     */
    public boolean isPurchased(String speechId){
        if (TextUtils.isEmpty(speechId)) {
            return false;
        }
        // Covers album contents too, so each call scans every item.
        Set<String> purchasedIds = getPurchasedIds();
        return purchasedIds != null && purchasedIds.contains(speechId);
    }

    /**
     * 判断某个音频是否被单独购买
     */
    public boolean isSpeechPurchased(String speechId){
        if (TextUtils.isEmpty(speechId)) {
            return false;
        }
        List<SelfPurchaseItem> purchasedItems = getItems();
        if (ListUtils.isEmpty(purchasedItems)) {
            return false;
        }
        for (SelfPurchaseItem item :
                purchasedItems) {
            if (item == null) {
                continue;
            }
            String targetType = item.getTargetType();
            // Only directly bought "speech" items match; a speech reachable only through an album
            // gives false.
            if ("speech".equals(targetType) && speechId.equals(item.getTargetId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取包含某个音频的所有已购系列课id
     */
    public List<String> getSpeechIdsByAlbum(String speechId){
        // Returns null for an empty id or no items; otherwise it returns a possibly empty list of
        // album target ids.
        if (TextUtils.isEmpty(speechId)) {
            return null;
        }
        List<SelfPurchaseItem> purchasedItems = getItems();
        if (ListUtils.isEmpty(purchasedItems)) {
            return null;
        }
        List<String> albumIds = new ArrayList<>();
        for (SelfPurchaseItem item :
                purchasedItems) {
            if (item == null
                    || TextUtils.isEmpty(item.getTargetId())
                    || !"speech_album".equals(item.getTargetType())) {
                continue;
            }
            CouponTarget couponTarget = item.getTarget();
            if (couponTarget != null && !ListUtils.isEmpty(couponTarget.getItemIds())) {
                for (String id :
                        couponTarget.getItemIds()) {
                    if (speechId.equals(id)) {
                        albumIds.add(item.getTargetId());
                        // Stopping at the first match adds each album once, even if its item list
                        // repeats the id.
                        break;
                    }
                }
            }
        }
        return albumIds;
    }


    /**
     * 更新单课进度
     */
    public boolean updateSpeech(Progress progress) {
        if (progress == null) {
            return false;
        }
        String progressId = progress.getId();
        if (TextUtils.isEmpty(progressId)) {
            return false;
        }
        List<SelfPurchaseItem> purchasedItems = getItems();
        if (ListUtils.isEmpty(purchasedItems)) {
            return false;
        }
        for (SelfPurchaseItem item :
                purchasedItems) {
            if (item == null) {
                continue;
            }
            String targetType = item.getTargetType();
            // Only the first matching item is updated, and true is returned even when its target
            // is null.
            if ("speech".equals(targetType) && progressId.equals(item.getTargetId())) {
                CouponTarget couponTarget = item.getTarget();
                if (couponTarget != null) {
                    couponTarget.setProgress(progress.getProgress());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 更新系列课进度
     */
    public boolean updateSpeechAlbum(Progress progress) {
        if (progress == null) {
            return false;
        }
        String progressId = progress.getId();
        if (TextUtils.isEmpty(progressId)) {
            return false;
        }
        List<SelfPurchaseItem> purchasedItems = getItems();
        if (ListUtils.isEmpty(purchasedItems)) {
            return false;
        }
        for (SelfPurchaseItem item :
                purchasedItems) {
            if (item == null) {
                continue;
            }
            String targetType = item.getTargetType();
            // Same search as updateSpeech, but over "speech_album" items.
            if ("speech_album".equals(targetType) && progressId.equals(item.getTargetId())) {
                CouponTarget couponTarget = item.getTarget();
                if (couponTarget != null) {
                    couponTarget.setProgress(progress.getProgress());
                }
                return true;
            }
        }
        return false;
    }
}
