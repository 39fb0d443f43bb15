/*
 * Eight boxed Boolean switches, one for each pair of notification kind (answered, article lesson,
 * forward, replied) and channel, each filled from its is_disable key. Only the four push switches
 * have getter and setter pairs; the four wx switches are decoded but have no accessors. Values are
 * kept exactly as given, so true means the disable flag is set and null means the key was absent.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class NotificationSettings {
    @SerializedName("is_disable_answered_push")
    private Boolean isDisableAnsweredPush;
    @SerializedName("is_disable_answered_wx")
    private Boolean isDisableAnsweredWx;
    @SerializedName("is_disable_article_lesson_push")
    private Boolean isDisableArticleLessonPush;
    @SerializedName("is_disable_article_lesson_wx")
    private Boolean isDisableArticleLessonWx;
    @SerializedName("is_disable_forward_push")
    private Boolean isDisableForwardPush;
    @SerializedName("is_disable_forward_wx")
    private Boolean isDisableForwardWx;
    @SerializedName("is_disable_replied_push")
    private Boolean isDisableRepliedPush;
    @SerializedName("is_disable_replied_wx")
    private Boolean isDisableRepliedWx;

    public Boolean getDisableAnsweredPush() {
        return isDisableAnsweredPush;
    }

    /**
     * Writes the value as is. SettingsWrapper.setSettings nests the whole object under a settings
     * key.
     */
    public void setDisableAnsweredPush(Boolean disableAnsweredPush) {
        isDisableAnsweredPush = disableAnsweredPush;
    }

    public Boolean getDisableArticleLessonPush() {
        return isDisableArticleLessonPush;
    }

    public void setDisableArticleLessonPush(Boolean disableArticleLessonPush) {
        isDisableArticleLessonPush = disableArticleLessonPush;
    }

    public Boolean getDisableForwardPush() {
        return isDisableForwardPush;
    }

    public void setDisableForwardPush(Boolean disableForwardPush) {
        isDisableForwardPush = disableForwardPush;
    }

    public Boolean getDisableRepliedPush() {
        return isDisableRepliedPush;
    }

    public void setDisableRepliedPush(Boolean disableRepliedPush) {
        isDisableRepliedPush = disableRepliedPush;
    }
}
