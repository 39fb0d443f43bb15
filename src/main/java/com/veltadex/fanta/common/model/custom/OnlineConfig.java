/*
 * Gson model of remote configuration values, with every field bound to a JSON key by
 * @SerializedName and exposed through plain getters and setters that neither validate nor apply
 * defaults. Primitive fields fall back to false or 0 when a key is absent. The boxed Boolean and
 * Integer fields stay null instead, so callers can tell a value that was not sent from an explicit
 * false or 0. The class keeps no derived state and acts on none of its values itself.
 */
package com.veltadex.fanta.common.model.custom;

import com.google.gson.annotations.SerializedName;

public final class OnlineConfig {
    /**
     * Nothing in this class reads this constant; getWeiboShareHost does not fall back to it and
     * returns null when the key is absent.
     */
    public static final String DEFAULT_WEIBO_SHARE_HOST = "fd.answers-app.example";

    /**
     * The field keeps the key's snake_case name, and its accessors isHome_is_free_limit and
     * setHome_is_free_limit follow that name; it reads false when the key is missing.
     */
    @SerializedName("home_is_free_limit")
    private boolean home_is_free_limit;

    @SerializedName("weibo_share_host")
    private String weiboShareHost;

    /**
     * Primitive int, so a missing mobile_fenbi_count reads as 0, the same as an explicit 0.
     */
    @SerializedName("mobile_fenbi_count")
    private int mobileFenbiCount;

    @SerializedName("show_mobile_fenbi")
    private boolean showMobileFenbi;

    /**
     * Gson reads either the main key or the alternate spelling with a space after show_, and if
     * both appear the later one in the JSON wins; serialization writes only show_present_fenbi.
     */
    @SerializedName(value = "show_present_fenbi", alternate = {"show_ present_fenbi"})
    private Boolean showPresentFenbi;

    @SerializedName("fenda_about")
    private String fendaAbout;

    /**
     * Boxed Integer that is null when present_fenbi_count is absent, so unboxing the getter's
     * result into an int without a check throws NullPointerException.
     */
    @SerializedName("present_fenbi_count")
    private Integer presentFenbiCount;

    /**
     * Primitive boolean, so an absent key and an explicit false cannot be told apart.
     */
    @SerializedName("enable_buy_speech_album")
    private boolean enableBuySpeechAlbum;

    @SerializedName("main_questions_albums_id")
    private String mainQuestionsAlbumsId;

    @SerializedName("main_talk_id")
    private String mainTalkId;

    @SerializedName("papi_sub_id")
    private String papiSubId;

    /**
     * Boxed Boolean whose getter and setter drop the is prefix (getShowMeetPro, setShowMeetPro);
     * it stays null when the key is absent.
     */
    @SerializedName("is_show_meetpro")
    private Boolean isShowMeetPro;

    /**
     * The six zaihang_miniprogram_* keys map one-to-one to string fields with matching names; each
     * is independent and may be null on its own.
     */
    @SerializedName("zaihang_miniprogram_id")
    private String zaihangMiniProgramId;

    @SerializedName("zaihang_miniprogram_path")
    private String zaihangMiniProgramPath;

    @SerializedName("zaihang_miniprogram_title")
    private String zaihangMiniProgramTitle;

    @SerializedName("zaihang_miniprogram_image")
    private String zaihangMiniProgramImage;

    @SerializedName("zaihang_miniprogram_weburl")
    private String zaihangMiniProgramWebUrl;

    @SerializedName("zaihang_miniprogram_icon")
    private String zaihangMiniProgramIcon;

    /**
     * Field names differ from their keys: flashing_id is flashingColumnID and flashing_share is
     * flashingColumnShareURL, so search by key when tracing a value.
     */
    @SerializedName("flashing_id")
    private String flashingColumnID;

    @SerializedName("flashing_card_url")
    private String flashingColumnCardURL;

    @SerializedName("flashing_share")
    private String flashingColumnShareURL;

    public String getWeiboShareHost() {
        return weiboShareHost;
    }

    public void setWeiboShareHost(String weiboShareHost) {
        this.weiboShareHost = weiboShareHost;
    }

    public boolean isHome_is_free_limit() {
        return home_is_free_limit;
    }

    public void setHome_is_free_limit(boolean isFree) {
        this.home_is_free_limit = isFree;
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

    public Boolean getShowPresentFenbi() {
        return showPresentFenbi;
    }

    public void setShowPresentFenbi(Boolean showPresentFenbi) {
        this.showPresentFenbi = showPresentFenbi;
    }

    public Integer getPresentFenbiCount() {
        return presentFenbiCount;
    }

    public void setPresentFenbiCount(Integer presentFenbiCount) {
        this.presentFenbiCount = presentFenbiCount;
    }

    public boolean isEnableBuySpeechAlbum() {
        return enableBuySpeechAlbum;
    }

    public void setEnableBuySpeechAlbum(boolean enableBuySpeechAlbum) {
        this.enableBuySpeechAlbum = enableBuySpeechAlbum;
    }

    public String getPapiSubId() {
        return papiSubId;
    }

    public void setPapiSubId(String papiSubId) {
        this.papiSubId = papiSubId;
    }

    public String getFendaAbout() {
        return fendaAbout;
    }

    public void setFendaAbout(String fendaAbout) {
        this.fendaAbout = fendaAbout;
    }

    public Boolean getShowMeetPro() {
        return isShowMeetPro;
    }

    public void setShowMeetPro(Boolean showMeetPro) {
        isShowMeetPro = showMeetPro;
    }

    public String getZaihangMiniProgramId() {
        return zaihangMiniProgramId;
    }

    public void setZaihangMiniProgramId(String zaihangMiniProgramId) {
        this.zaihangMiniProgramId = zaihangMiniProgramId;
    }

    public String getZaihangMiniProgramPath() {
        return zaihangMiniProgramPath;
    }

    public void setZaihangMiniProgramPath(String zaihangMiniProgramPath) {
        this.zaihangMiniProgramPath = zaihangMiniProgramPath;
    }

    public String getZaihangMiniProgramTitle() {
        return zaihangMiniProgramTitle;
    }

    public void setZaihangMiniProgramTitle(String zaihangMiniProgramTitle) {
        this.zaihangMiniProgramTitle = zaihangMiniProgramTitle;
    }

    public String getZaihangMiniProgramImage() {
        return zaihangMiniProgramImage;
    }

    public void setZaihangMiniProgramImage(String zaihangMiniProgramImage) {
        this.zaihangMiniProgramImage = zaihangMiniProgramImage;
    }

    public String getZaihangMiniProgramWebUrl() {
        return zaihangMiniProgramWebUrl;
    }

    public void setZaihangMiniProgramWebUrl(String zaihangMiniProgramWebUrl) {
        this.zaihangMiniProgramWebUrl = zaihangMiniProgramWebUrl;
    }

    public String getZaihangMiniProgramIcon() {
        return zaihangMiniProgramIcon;
    }

    public void setZaihangMiniProgramIcon(String zaihangMiniProgramIcon) {
        this.zaihangMiniProgramIcon = zaihangMiniProgramIcon;
    }

    public String getFlashingColumnID() {
        return flashingColumnID;
    }

    public void setFlashingColumnID(String flashingColumnID) {
        this.flashingColumnID = flashingColumnID;
    }

    public String getFlashingColumnCardURL() {
        return flashingColumnCardURL;
    }

    public void setFlashingColumnCardURL(String flashingColumnCardURL) {
        this.flashingColumnCardURL = flashingColumnCardURL;
    }

    public String getFlashingColumnShareURL() {
        return flashingColumnShareURL;
    }

    public void setFlashingColumnShareURL(String flashingColumnShareURL) {
        this.flashingColumnShareURL = flashingColumnShareURL;
    }
}
