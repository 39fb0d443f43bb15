/*
 * Gson fills this class from JSON for one liking entry. Unlike most of the model classes, it also
 * has setters, so client code can build or change an instance after parsing. The account is the
 * author of the liking, and the receiver is a second UserAccount under its own key. The voice is
 * an Audio clip.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class Liking {

    @SerializedName("account")
    private UserAccount account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    /**
     * Boxed Boolean, so there are three states: true, false, or null when the key is absent.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;
    /**
     * Holds whatever the server or setLikingsCount gives, with no check for null or negative
     * values.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;
    @SerializedName("presenter_liking")
    private Boolean presenterLiking;
    @SerializedName("receiver")
    private UserAccount receiver;
    @SerializedName("voice")
    private Audio voice;

    public UserAccount getAccount() {
        return account;
    }

    /**
     * Stores the reference it is given; later changes to that UserAccount show through this
     * object.
     */
    public void setAccount(UserAccount account) {
        this.account = account;
    }

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    /**
     * Sets the formatted text independently of dateCreated; neither setter derives one from the
     * other.
     */
    public void setFormatDateCreated(String formatDateCreated) {
        this.formatDateCreated = formatDateCreated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes the field isLiked; the setter name drops the "is" prefix.
     */
    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    /**
     * No range check, so a negative count or null is stored as given.
     */
    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public void setPresenterLiking(Boolean presenterLiking) {
        this.presenterLiking = presenterLiking;
    }

    public UserAccount getReceiver() {
        return receiver;
    }

    public void setReceiver(UserAccount receiver) {
        this.receiver = receiver;
    }

    public Audio getVoice() {
        return voice;
    }

    /**
     * Keeps the caller's Audio instance itself, not a copy.
     */
    public void setVoice(Audio voice) {
        this.voice = voice;
    }


}
