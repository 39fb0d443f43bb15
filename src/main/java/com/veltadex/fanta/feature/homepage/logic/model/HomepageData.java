/*
 * Holds everything the homepage shows: search keyword, unread flag, banners, novice offer,
 * headlines, self-purchase activities, recommendations, tags, course, column and speech banners,
 * and hot experts. Gson fills the fields from their JSON keys, starting from empty-list defaults,
 * and callers can also fill them through setters. Each list setter copies its argument into a new
 * ArrayList, turning null into an empty list. The getters return that internal list itself. reset
 * clears every list and then sets it to null, so list getters return null after reset until the
 * matching setter runs again.
 */
package com.veltadex.fanta.feature.homepage.logic.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.client.model.BannerItem;
import com.veltadex.api.client.model.Promotion;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.model.SelfPurchaseItem;
import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.headline.api.model.HeadlineDigest;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.RecommendItem;
import com.veltadex.api.model6.ShareCard;
import com.veltadex.api.model.Course;
import com.veltadex.network.model.SpeechTagItem;
import com.veltadex.api.model7.FocusTopic;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 首页的数据实体类
 */

public final class HomepageData {

    /**
     * Set only by pickRandomKeyWord or by JSON; null when no topic could be picked.
     */
    @SerializedName("random_key_word")
    private String randomKeyWord = null;
    @SerializedName("show_un_read_notice")
    private boolean showUnReadNotice = false;
    /**
     * List fields default to Collections.emptyList(), which cannot grow. The setters replace the
     * list rather than add to it.
     */
    @SerializedName("banner_list")
    private List<BannerItem> bannerList = Collections.emptyList();
    @SerializedName("novice_banner")
    private ShareCard noviceBanner = null;
    @SerializedName("novice_status")
    private PaidStatus noviceStatus = null;
    @SerializedName("course")
    private Promotion course = null;

    /**
     * Raw headlines as given, nulls included; getHeadlineList returns digestHeadlineList, never
     * this one.
     */
    @SerializedName("headline_list")
    private List<HeadlineDigest> headlineList = Collections.emptyList();
    /**
     * setHeadlines rebuilds this as the null-free copy of headlineList.
     */
    @SerializedName("digest_headline_list")
    private List<HeadlineDigest> digestHeadlineList = Collections.emptyList();

    @SerializedName("self_purchase_activity_position")
    private int selfPurchaseActivityPosition = 0;
    @SerializedName("self_purchase_activity_list")
    private List<SelfPurchaseItem> selfPurchaseActivityList = Collections.emptyList();
    @SerializedName("recommend_item_list")
    private List<RecommendItem> recommendItemList = Collections.emptyList();

    @SerializedName("homepage_tag_list")
    private List<HomepageTag> homepageTagList = Collections.emptyList();

    /**
     * The total counts are separate values, not the sizes of the lists next to them, and nothing
     * here keeps the two in step.
     */
    @SerializedName("banner_course_total_count")
    private int bannerCourseTotalCount = 0;
    @SerializedName("banner_course_list")
    private List<CourseSummary2> bannerCourseList = Collections.emptyList();

    @SerializedName("recommend_column_total_count")
    private int recommendColumnTotalCount = 0;
    @SerializedName("recommend_column_list")
    private List<Course> recommendColumnList = Collections.emptyList();

    @SerializedName("hot_master_account_total_count")
    private int hotMasterAccountTotalCount = 0;
    @SerializedName("hot_master_account_list")
    private List<ExpertSummary> hotMasterAccountList = Collections.emptyList();

    @SerializedName("banner_speech_list")
    private List<SpeechTagItem> bannerSpeechList = Collections.emptyList();

    /**
     * 从热门问题关键词列表中随机挑选出一个当前的关键词
     *
     * @param focusTopics 热门问题关键词列表
     */
    public void pickRandomKeyWord(List<FocusTopic> focusTopics) {
        String topicName = null;
        if (!ListUtils.isEmpty(focusTopics)) {
            // nextInt(size) picks an index from 0 to size-1; for example 0, 1 or 2 for three
            // topics. A new Random is made on each call.
            int topicIndex = new Random().nextInt(focusTopics.size());
            FocusTopic topic = focusTopics.get(topicIndex);
            // A null entry at the chosen index leaves the keyword null; the pick is not retried.
            if (topic != null) {
                topicName = topic.getName();
            }
        }
        // Always overwrites, so a null or empty list clears any earlier keyword.
        this.randomKeyWord = topicName;
    }

    /**
     * 设置是否存在未读的情况
     *
     * @param showUnReadNotice 是否存在未读的情况
     */
    public void setShowUnReadNotice(boolean showUnReadNotice) {
        this.showUnReadNotice = showUnReadNotice;
    }

    /**
     * 设置横幅广告列表
     *
     * @param bannerList 横幅广告列表，可能为null
     */
    public void setBannerList(List<BannerItem> bannerList) {
        // Copying means later changes to the caller's list do not reach this object; null becomes
        // an empty list.
        List<BannerItem> nc = new ArrayList<>();
        if (bannerList != null) {
            nc.addAll(bannerList);
        }
        this.bannerList = nc;
    }

    /**
     * 设置新人专享横幅
     *
     * @param noviceBanner 新人专享横幅，可能为null
     */
    public void setNoviceBanner(ShareCard noviceBanner) {
        this.noviceBanner = noviceBanner;
    }

    /**
     * 设置当前用户新人专享的状态
     *
     * @param noviceStatus 新人专享的状态，可能为null
     */
    public void setNoviceStatus(PaidStatus noviceStatus) {
        this.noviceStatus = noviceStatus;
    }

    /**
     * 设置课程
     *
     * @param course 课程
     */
    public void setCourse(Promotion course) {
        this.course = course;
    }

    /**
     * 设置可用的热点头条列表（已过滤掉其中出现的空项）
     */
    public void setHeadlines(List<HeadlineDigest> headlineList) {
        // Example: [a, null, b] stores all three items in headlineList and [a, b] in
        // digestHeadlineList.
        List<HeadlineDigest> nc = new ArrayList<>();
        if (headlineList != null) {
            nc.addAll(headlineList);
        }
        this.headlineList = nc;

        List<HeadlineDigest> nnc = new ArrayList<>();
        for (HeadlineDigest headlineDigest : nc) {
            if (headlineDigest != null) {
                nnc.add(headlineDigest);
            }
        }
        this.digestHeadlineList = nnc;
    }

    /**
     * 设置自购活动的位置
     *
     * @param selfPurchaseActivityPosition 自购活动的位置
     */
    public void setSelfPurchaseActivityPosition(int selfPurchaseActivityPosition) {
        this.selfPurchaseActivityPosition = selfPurchaseActivityPosition;
    }

    /**
     * 设置自购活动列表
     *
     * @param selfPurchaseActivityList 可能为 null
     */
    public void setSelfPurchaseActivityList(List<SelfPurchaseItem> selfPurchaseActivityList) {
        List<SelfPurchaseItem> nc = new ArrayList<>();
        if (selfPurchaseActivityList != null) {
            nc.addAll(selfPurchaseActivityList);
        }
        this.selfPurchaseActivityList = nc;
    }

    /**
     * 设置推荐列表
     *
     * @param recommendItemList 推荐列表，可能为 null
     */
    public void setRecommendItemList(List<RecommendItem> recommendItemList) {
        List<RecommendItem> nc = new ArrayList<>();
        if (recommendItemList != null) {
            nc.addAll(recommendItemList);
        }
        this.recommendItemList = nc;
    }

    /**
     * 设置首页标签列表
     *
     * @param homepageTagList 首页标签列表，可能为null
     */
    public void setHomepageTagList(List<HomepageTag> homepageTagList) {
        List<HomepageTag> nc = new ArrayList<>();
        if (homepageTagList != null) {
            nc.addAll(homepageTagList);
        }
        this.homepageTagList = nc;
    }

    /**
     * 设置横幅课程总数
     *
     * @param bannerCourseTotalCount 横幅课程总数
     */
    public void setBannerCourseTotalCount(int bannerCourseTotalCount) {
        this.bannerCourseTotalCount = bannerCourseTotalCount;
    }

    /**
     * 设置横幅课程列表
     *
     * @param bannerCourseList 横幅课程列表，可能为null
     */
    public void setBannerCourseList(List<CourseSummary2> bannerCourseList) {
        List<CourseSummary2> nc = new ArrayList<>();
        if (bannerCourseList != null) {
            nc.addAll(bannerCourseList);
        }
        this.bannerCourseList = nc;
    }

    /**
     * 设置推荐专栏总数
     *
     * @param recommendColumnTotalCount 推荐专栏总数
     */
    public void setRecommendColumnTotalCount(int recommendColumnTotalCount) {
        this.recommendColumnTotalCount = recommendColumnTotalCount;
    }

    /**
     * 设置推荐专栏列表
     *
     * @param recommendColumnList 推荐专栏列表，可能为null
     */
    public void setRecommendColumnList(List<Course> recommendColumnList) {
        List<Course> nc = new ArrayList<>();
        if (recommendColumnList != null) {
            nc.addAll(recommendColumnList);
        }
        this.recommendColumnList = nc;
    }

    /**
     * 设置横幅语音列表
     *
     * @param speechHomePageTagList 横幅语音列表，可能为null
     */
    public void setBannerSpeechList(List<SpeechTagItem> speechHomePageTagList) {
        List<SpeechTagItem> nc = new ArrayList<>();
        if (speechHomePageTagList != null) {
            nc.addAll(speechHomePageTagList);
        }
        this.bannerSpeechList = nc;
    }

    /**
     * 设置热门老师推荐总数
     *
     * @param hotMasterAccountTotalCount 热门老师推荐总数
     */
    public void setHotMasterAccountTotalCount(int hotMasterAccountTotalCount) {
        this.hotMasterAccountTotalCount = hotMasterAccountTotalCount;
    }

    /**
     * 设置热门老师列表
     *
     * @param hotMasterAccountList 热门老师列表，可能为null
     */
    public void setHotMasterAccountList(List<ExpertSummary> hotMasterAccountList) {
        List<ExpertSummary> nc = new ArrayList<>();
        if (hotMasterAccountList != null) {
            nc.addAll(hotMasterAccountList);
        }
        this.hotMasterAccountList = nc;
    }

    /**
     * 访问具体的热门问题关键词
     *
     * @return 一个热门问题关键词，可能为空
     */
    public String getRandomKeyWord() {
        return randomKeyWord;
    }

    /**
     * 是否显示新消息的标记
     */
    public boolean getShowUnReadNotice() {
        return showUnReadNotice;
    }

    /**
     * 可用的横幅广告列表
     */
    public List<BannerItem> getBannerList() {
        // Returns the internal list itself, so a caller's changes, or a later reset, show through
        // to it.
        return bannerList;
    }

    /**
     * 新人专享横幅
     */
    public ShareCard getNoviceBanner() {
        return noviceBanner;
    }

    /**
     * 当前用户新人专享的状态
     */
    public PaidStatus getNoviceStatus() {
        return noviceStatus;
    }

    /**
     * 课程
     */
    public Promotion getCourse() {
        return course;
    }

    /**
     * Returns the null-filtered list that setHeadlines built, not the raw headlineList.
     */
    public List<HeadlineDigest> getHeadlineList() {
        return digestHeadlineList;
    }

    /**
     * 自购活动的位置
     */
    public int getSelfPurchaseActivityPosition() {
        return selfPurchaseActivityPosition;
    }

    /**
     * 自购活动列表
     */
    public List<SelfPurchaseItem> getSelfPurchaseActivityList() {
        return selfPurchaseActivityList;
    }

    /**
     * 推荐列表
     */
    public List<RecommendItem> getRecommendItemList() {
        return recommendItemList;
    }

    /**
     * 首页标签列表
     */
    public List<HomepageTag> getHomepageTagList() {
        return homepageTagList;
    }

    /**
     * 横幅课程总数，可能为0
     */
    public int getBannerCourseTotalCount() {
        return bannerCourseTotalCount;
    }

    /**
     * 横幅课程列表
     */
    public List<CourseSummary2> getBannerCourseList() {
        return bannerCourseList;
    }

    /**
     * 推荐专栏总数，可能为0
     */
    public int getRecommendColumnTotalCount() {
        return recommendColumnTotalCount;
    }

    /**
     * 推荐专栏列表
     */
    public List<Course> getRecommendColumnList() {
        return recommendColumnList;
    }

    /**
     * 横幅语音列表
     */
    public List<SpeechTagItem> getBannerSpeechList() {
        return bannerSpeechList;
    }

    /**
     * 将对应的活动标记为已领取
     *
     * @param activityId 活动 Id
     */
    public void markActivityRead(String activityId) {
        if (!ListUtils.isEmpty(selfPurchaseActivityList)) {
            for (SelfPurchaseItem item : selfPurchaseActivityList) {
                // Only the first item whose target id matches is marked. TextUtils.equals treats
                // two nulls as equal, so a null activityId matches an item whose target id is
                // null.
                if (TextUtils.equals(item.getTargetId(), activityId)) {
                    // Changes the item in place, so anyone holding the list from
                    // getSelfPurchaseActivityList sees the change.
                    item.getTarget().setIsReceived(true);
                    return;
                }
            }
        }
    }

    /**
     * 清空内部的所有数据
     */
    public void reset() {
        this.randomKeyWord = null;
        this.showUnReadNotice = false;
        // Each list is cleared before it is dropped, so a list a caller got earlier from a getter
        // is emptied too.
        if (this.bannerList != null) {
            this.bannerList.clear();
            // After reset every list getter returns null, unlike the empty-list defaults, until
            // the matching setter is called.
            this.bannerList = null;
        }
        this.noviceBanner = null;
        this.noviceStatus = null;
        this.course = null;
        if (this.headlineList != null) {
            this.headlineList.clear();
            this.headlineList = null;
        }
        if (this.digestHeadlineList != null) {
            this.digestHeadlineList.clear();
            this.digestHeadlineList = null;
        }
        // Position and counts go back to 0 along with their lists.
        this.selfPurchaseActivityPosition = 0;
        if (this.selfPurchaseActivityList != null) {
            this.selfPurchaseActivityList.clear();
            this.selfPurchaseActivityList = null;
        }
        if (this.recommendItemList != null) {
            this.recommendItemList.clear();
            this.recommendItemList = null;
        }
        if (this.homepageTagList != null) {
            this.homepageTagList.clear();
            this.homepageTagList = null;
        }
        this.bannerCourseTotalCount = 0;
        if (this.bannerCourseList != null) {
            this.bannerCourseList.clear();
            this.bannerCourseList = null;
        }
        this.recommendColumnTotalCount = 0;
        if (this.recommendColumnList != null) {
            this.recommendColumnList.clear();
            this.recommendColumnList = null;
        }
        if (this.bannerSpeechList != null) {
            this.bannerSpeechList.clear();
            this.bannerSpeechList = null;
        }
        this.hotMasterAccountTotalCount = 0;
        if (this.hotMasterAccountList != null) {
            this.hotMasterAccountList.clear();
            this.hotMasterAccountList = null;
        }
    }

}
