/*
 * Gson model of the profile returned by UserProfileApi.getProfile, mixing read-only fields with
 * setters for avatar, introduction, nickname, question fee, title, the two receive flags and
 * OpenRight.enabled. The setters let a fetched profile be edited in place, though the class sends
 * nothing itself. Primitive fields such as editCooldown, receiveFreeIn30, receiveInquiry and
 * OpenRight.enabled default to 0 or false when their keys are missing; boxed and object fields
 * default to null.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("description")
    private String description;

    /**
     * Primitive int, so an absent edit_cooldown reads as 0 and cannot be told apart from an
     * explicit zero.
     */
    @SerializedName("edit_cooldown")
    private int editCooldown;

    @SerializedName("gender")
    private String gender;

    /**
     * Unlike UserInfo, which reads id as an Integer, the id here is a string.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("introduction")
    private String introduction;

    /**
     * Boxed Boolean, so getIsSpecial can return null, and unboxing it in a condition throws a
     * NullPointerException when is_special is absent.
     */
    @SerializedName("is_special")
    private Boolean isSpecial;

    @SerializedName("listen_setting")
    private String listenSetting;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("open_right")
    private OpenRight openRight;

    @SerializedName("qr_code_name")
    private String qrCodeName;

    /**
     * Boxed, so null means no question_fee key was present; unboxing it without a check can throw.
     */
    @SerializedName("question_fee")
    private Integer questionFee;

    @SerializedName("receive_free_in30")
    private boolean receiveFreeIn30;

    @SerializedName("receive_inquiry")
    private boolean receiveInquiry;

    @SerializedName("reply_setting")
    private String replySetting;

    /**
     * Typed as the nested Settings class below, not the Settings model in com.veltadex.a.o.model;
     * only mode is read from it.
     */
    @SerializedName("settings")
    private Settings settings;

    @SerializedName("title")
    private String title;


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public int getEditCooldown() {
        return editCooldown;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public Boolean getIsSpecial() {
        return isSpecial;
    }

    public String getListenSetting() {
        return listenSetting;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public OpenRight getOpenRight() {
        return openRight;
    }

    public String getQrCodeName() {
        return qrCodeName;
    }

    public Integer getQuestionFee() {
        return questionFee;
    }

    public void setQuestionFee(Integer questionFee) {
        this.questionFee = questionFee;
    }

    public boolean getReceiveFreeIn30() {
        return receiveFreeIn30;
    }

    public void setReceiveFreeIn30(boolean receiveFreeIn30) {
        this.receiveFreeIn30 = receiveFreeIn30;
    }

    public boolean getReceiveInquiry() {
        return receiveInquiry;
    }

    public void setReceiveInquiry(boolean receiveInquiry) {
        this.receiveInquiry = receiveInquiry;
    }

    public String getReplySetting() {
        return replySetting;
    }

    public Settings getSettings() {
        return settings;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Wraps one enabled flag read from open_right; getOpenRight returns null if that object is
     * absent, while a present object without enabled reads as false.
     */
    public static class OpenRight {

        @SerializedName("enabled")
        private boolean enabled;

        public boolean getEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

    }

    /**
     * Declared inside UserInfo2, so within this class the name Settings refers to this type and
     * not to any other class named Settings.
     */
    public static class Settings {

        @SerializedName("mode")
        private String mode;

        public String getMode() {
            return mode;
        }

    }
}
