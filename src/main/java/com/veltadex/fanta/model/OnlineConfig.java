/*
 * Gson model for remotely supplied settings: a share host, home headline and fenbi flags, a count,
 * and album and talk ids.
 */
package com.veltadex.fanta.model;

import com.google.gson.annotations.SerializedName;

public final class OnlineConfig {

    /**
     * A fixed fallback host. weiboShareHost itself starts null and stays null when its key is
     * absent.
     */
    public static final String DEFAULT_WEIBO_SHARE_HOST = "share-host.example";

    // 分享到微博时的分享链接前缀的 host 部分
    @SerializedName("weibo_share_host")
    private String weiboShareHost;

    // 首页头条是否有限制
    @SerializedName("home_is_free_limit")
    private boolean home_is_free_limit;

    /**
     * Like home_is_free_limit and mobileFenbiCount, this field is a primitive. An absent key
     * leaves false (or 0 for the count), so absence reads the same as an explicit false or 0.
     */
    @SerializedName("show_mobile_fenbi")
    private boolean showMobileFenbi;

    @SerializedName("mobile_fenbi_count")
    private int mobileFenbiCount;

    @SerializedName("main_questions_albums_id")
    private String mainQuestionsAlbumsId;

    @SerializedName("main_talk_id")
    private String mainTalkId;

    public String getWeiboShareHost() {
        return weiboShareHost;
    }

    public void setWeiboShareHost(String weiboShareHost) {
        this.weiboShareHost = weiboShareHost;
    }

    /**
     * The getter and setter keep the field's underscore spelling rather than camel case.
     */
    public boolean isHome_is_free_limit() {
        return home_is_free_limit;
    }

    public void setHome_is_free_limit(boolean home_is_free_limit) {
        this.home_is_free_limit = home_is_free_limit;
    }

    public boolean isShowMobileFenbi() {
        return showMobileFenbi;
    }

    public void setShowMobileFenbi(boolean showMobileFenbi) {
        this.showMobileFenbi = showMobileFenbi;
    }

    public int getMobileFenbiCount() {
        return mobileFenbiCount;
    }

    public void setMobileFenbiCount(int mobileFenbiCount) {
        this.mobileFenbiCount = mobileFenbiCount;
    }

    public String getMainQuestionsAlbumsId() {
        return mainQuestionsAlbumsId;
    }

    public void setMainQuestionsAlbumsId(String mainQuestionsAlbumsId) {
        this.mainQuestionsAlbumsId = mainQuestionsAlbumsId;
    }

    public String getMainTalkId() {
        return mainTalkId;
    }

    public void setMainTalkId(String mainTalkId) {
        this.mainTalkId = mainTalkId;
    }
}
