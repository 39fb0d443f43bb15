/*
 * Holds eight notification switches, each a Boolean read from an is_disable_* JSON key. The four
 * push switches have getters and setters, so a caller can flip one on a parsed instance and send
 * it back inside a SettingsRequest. Of the other four, only disableForwardWx has a getter.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class NotificationSettings {
    /**
     * Null means the key was absent, which is distinct from false. Under Gson defaults, null
     * fields are left out when this object is serialized.
     */
    @SerializedName("is_disable_answered_wx")
    private Boolean disableAnsweredWx;
    @SerializedName("is_disable_forward_wx")
    private Boolean disableForwardWx;
    @SerializedName("is_disable_replied_wx")
    private Boolean disableRepliedWx;
    @SerializedName("is_disable_article_lesson_push")
    private Boolean disableArticleLessonPush;
    @SerializedName("is_disable_answered_push")
    private Boolean disableAnsweredPush;
    @SerializedName("is_disable_forward_push")
    private Boolean disableForwardPush;
    @SerializedName("is_disable_article_lesson_wx")
    private Boolean disableArticleLessonWx;
    @SerializedName("is_disable_replied_push")
    private Boolean disableRepliedPush;

    public Boolean getDisableAnsweredPush() {
        return disableAnsweredPush;
    }

    public void setDisableAnsweredPush(Boolean disableAnsweredPush) {
        this.disableAnsweredPush = disableAnsweredPush;
    }

    public Boolean getDisableArticleLessonPush() {
        return disableArticleLessonPush;
    }

    public void setDisableArticleLessonPush(Boolean disableArticleLessonPush) {
        this.disableArticleLessonPush = disableArticleLessonPush;
    }

    public Boolean getDisableForwardPush() {
        return disableForwardPush;
    }

    public void setDisableForwardPush(Boolean disableForwardPush) {
        this.disableForwardPush = disableForwardPush;
    }

    public Boolean getDisableForwardWx() {
        return disableForwardWx;
    }

    public Boolean getDisableRepliedPush() {
        return disableRepliedPush;
    }

    public void setDisableRepliedPush(Boolean disableRepliedPush) {
        this.disableRepliedPush = disableRepliedPush;
    }
}
