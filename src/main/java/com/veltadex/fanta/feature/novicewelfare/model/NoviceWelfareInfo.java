/*
 * Holds the novice-area content parsed from JSON by Gson field names: the free-course status,
 * whether to play the animation, the banner items and the recommended speeches. WelfareAdapter
 * reads it to build its rows.
 */
package com.veltadex.fanta.feature.novicewelfare.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.network.model.RecommendItem;
import com.veltadex.api.model7.NoviceItem;

import java.util.Collections;
import java.util.List;

/**
 * 新人福利的全部内容
 * 1. 免费领课程的状态
 * 2. banner 区域内容
 * 3. 小讲的推荐
 */

public final class NoviceWelfareInfo {

    @SerializedName("novice_status")
    private PaidStatus status;

    /**
     * Defaults to true, so a new object, or JSON without this key, shows the animation.
     */
    @SerializedName("is_show_animation")
    private boolean showAnimation = true;

    /**
     * Both lists start empty rather than null so readers can iterate without a check, unless JSON
     * or a setter supplies null.
     */
    @SerializedName("novice_banner_list")
    private List<NoviceItem> bannerList = Collections.emptyList();

    @SerializedName("banner_speech_list")
    private List<RecommendItem> speechList = Collections.emptyList();

    public void setStatus(PaidStatus status) {
        this.status = status;
    }

    public PaidStatus getStatus() {
        return status;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setBannerList(List<NoviceItem> bannerList) {
        this.bannerList = bannerList;
    }

    public List<NoviceItem> getBannerList() {
        return bannerList;
    }

    public void setSpeechList(List<RecommendItem> speechList) {
        this.speechList = speechList;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public List<RecommendItem> getSpeechList() {
        return speechList;
    }

    /**
     * Drops the status and both lists; afterwards getBannerList and getSpeechList return null
     * rather than empty lists, and showAnimation keeps its value.
     */
    public void reset() {
        status = null;
        if (null != bannerList) {
            bannerList.clear();
            bannerList = null;
        }
        if (null != speechList) {
            speechList.clear();
            speechList = null;
        }
    }
}
