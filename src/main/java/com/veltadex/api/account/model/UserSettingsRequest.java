/*
 * Write-only Gson body for updating user settings: profile text, avatar, gender, listen and reply
 * settings, mode, question fee and three receive flags. Every field is an object type, so under
 * Gson's default settings a field left unset is null and omitted from the JSON, letting one
 * request change only the fields that were set.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class UserSettingsRequest {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("description")
    private String description;

    @SerializedName("gender")
    private String gender;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("listen_setting")
    private String listenSetting;

    /**
     * Matches the key read by UserInfo2.Settings.getMode, but here mode sits at the top level
     * rather than inside a settings object.
     */
    @SerializedName("mode")
    private String mode;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Boxed Integer, so null leaves the fee unset while 0 is sent as a real value.
     */
    @SerializedName("question_fee")
    private Integer questionFee;

    /**
     * Boxed, unlike the primitive receiveFreeIn30 in UserInfo2, so a request can leave this flag
     * unset instead of sending false.
     */
    @SerializedName("receive_free_in30")
    private Boolean receiveFreeIn30;

    @SerializedName("receive_inquiry")
    private Boolean receiveInquiry;

    @SerializedName("receive_open_right")
    private Boolean receiveOpenRight;

    @SerializedName("reply_setting")
    private String replySetting;

    @SerializedName("title")
    private String title;


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setListenSetting(String listenSetting) {
        this.listenSetting = listenSetting;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setQuestionFee(Integer questionFee) {
        this.questionFee = questionFee;
    }

    public void setReceiveFreeIn30(Boolean receiveFreeIn30) {
        this.receiveFreeIn30 = receiveFreeIn30;
    }

    public void setReceiveInquiry(Boolean receiveInquiry) {
        this.receiveInquiry = receiveInquiry;
    }

    public void setReceiveOpenRight(Boolean receiveOpenRight) {
        this.receiveOpenRight = receiveOpenRight;
    }

    public void setReplySetting(String replySetting) {
        this.replySetting = replySetting;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
