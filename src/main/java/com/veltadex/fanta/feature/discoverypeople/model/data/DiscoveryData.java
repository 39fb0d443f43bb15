/*
 * Gson-mapped holder for a random keyword, category and sub-category lists, a hot-account list and
 * a banner, each also settable in code. Appending hot accounts and applying follow changes both
 * build a new list and swap it in, and clear resets every field to null.
 */
package com.veltadex.fanta.feature.discoverypeople.model.data;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model7.FocusTopic;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.discoverypeople.model.MiniprogramEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class DiscoveryData {

    /**
     * 随机获取的一个专题词
     */
    @SerializedName("random_key_word")
    private String randomKeyword = null;

    /**
     * 一级分区列表
     */
    @SerializedName("category_list")
    private List<Category> categories = null;

    /**
     * 二级分区列表
     */
    @SerializedName("sub_category_list")
    private List<SubCategory> subCategories = null;

    /**
     * 热门账号列表
     */
    @SerializedName("hot_master_account_list")
    private List<ExpertSummary> hotMasters = null;

    /**
     * Banner 信息
     */
    @SerializedName("question_miniprogram_banner")
    private MiniprogramEntry banner = null;

    /**
     * 随机获取随机词语
     */
    public void pickRandomKeyword(List<FocusTopic> focusTopics) {
        // 随机获取专题词汇
        String focusTopicName = null;
        if (!ListUtils.isEmpty(focusTopics)) {
            // A fresh Random each call picks a uniform index in 0..size-1; a null or empty list,
            // or a null element at that index, leaves the keyword null.
            int randomIndex = new Random().nextInt(focusTopics.size());
            FocusTopic focusTopic = focusTopics.get(randomIndex);
            if (focusTopic != null) {
                focusTopicName = focusTopic.getName();
            }
        }
        // Always overwrites, so a previous keyword is dropped when no new one is found.
        randomKeyword = focusTopicName;
    }

    public String getRandomKeyword() {
        return randomKeyword;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    public List<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setHotMasters(List<ExpertSummary> hotMasters) {
        this.hotMasters = hotMasters;
    }

    public List<ExpertSummary> getHotMasters() {
        return hotMasters;
    }

    public void setBanner(MiniprogramEntry banner) {
        this.banner = banner;
    }

    public MiniprogramEntry getBanner() {
        return banner;
    }

    /**
     * Returns false and leaves the list untouched for null or empty input; otherwise appends in
     * order to a new list, so a list taken earlier from getHotMasters keeps its old size.
     */
    public final boolean appendHotMasters(List<ExpertSummary> experts){
        if (!ListUtils.isEmpty(experts)) {
            List<ExpertSummary> experts_new = this.hotMasters != null ? new ArrayList<>(hotMasters) : new ArrayList<ExpertSummary>();
            experts_new.addAll(experts);
            this.hotMasters = experts_new;
            return true;
        }
        return false;
    }


    public boolean applyFollowEvent(@NonNull final FollowChangedEvent followChangedEvent) {
        boolean eventApplied = false;
        if (hotMasters != null) {
            // Only the list is copied; the ExpertSummary objects are shared, so the flag and count
            // edits below show through the old list as well.
            List<ExpertSummary> experts_new = new ArrayList<>(hotMasters);
            for (ExpertSummary expert : experts_new) {
                // There is no break, so every entry with the event's id is updated.
                if (expert != null && expert.getId() == followChangedEvent.getTopicId()) {
                    if (followChangedEvent.isFollowed()) {
                        // Already followed entries are skipped so a repeated event does not count
                        // twice.
                        if ((expert.getIsFollowed() != null && expert.getIsFollowed())) {
                            continue;
                        }
                        expert.setIsFollowed(true);
                        // A null count is taken as zero, giving 1.
                        if (expert.getFollowersCount() == null) {
                            expert.setFollowersCount(1);
                        } else {
                            expert.setFollowersCount(expert.getFollowersCount() + 1);
                        }
                    } else {
                        if (expert.getIsFollowed() == null || !expert.getIsFollowed()) {
                            continue;
                        }
                        expert.setIsFollowed(false);
                        // The count never goes below zero; a null or zero count is left as is.
                        if (expert.getFollowersCount() != null && expert.getFollowersCount() > 0) {
                            expert.setFollowersCount(expert.getFollowersCount() - 1);
                        }
                    }
                    eventApplied = true;
                }
            }
            // The list reference is replaced only when some entry changed; the return value tells
            // the caller whether anything needs refreshing.
            if (eventApplied) {
                hotMasters = experts_new;
            }
        }
        return eventApplied;
    }

    public void clear() {
        randomKeyword = null;
        // clear() empties the list objects themselves, so lists handed to the setters or taken
        // from the getters become empty too.
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        if (subCategories != null) {
            subCategories.clear();
            subCategories = null;
        }
        banner = null;
        if (hotMasters != null) {
            hotMasters.clear();
            hotMasters = null;
        }
    }

}
