/*
 * Gson model of a reply thread: a top-level reply with its author, flags and support count, plus
 * nested replies as a list of Message2. Every field except date_created has a getter. The setters
 * for the flags, the support count and the replies let callers change the thread in place after
 * deserialization.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 回复链
 */

public class ReplyThread {
    @SerializedName("account")
    private Account account;

    public Account getAccount() {
        return account;
    }

    @SerializedName("account_id")
    private Integer accountId;

    public Integer getAccountId() {
        return accountId;
    }

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    @SerializedName("date_created")
    private String dateCreated;

    /**
     * Only the formatted string has a getter; the raw date_created is deserialized but not
     * exposed.
     */
    @SerializedName("format_date_created")
    private String formatDateCreated;

    public String getFormatDateCreated() {
        return formatDateCreated;
    }

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }

    @SerializedName("is_anonymous")
    private Boolean anonymous;

    public Boolean getAnonymous() {
        return anonymous;
    }

    @SerializedName("is_selected")
    private Boolean selected;

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    @SerializedName("is_sticky")
    private Boolean sticky;

    public Boolean getSticky() {
        return sticky;
    }

    public void setSticky(Boolean sticky) {
        this.sticky = sticky;
    }

    /**
     * setSupported and setSupportCount are independent, so changing one does not change the other,
     * and callers must keep the flag and the count in step themselves.
     */
    @SerializedName("is_supported")
    private Boolean supported;

    public Boolean getSupported() {
        return supported;
    }

    public void setSupported(Boolean supported) {
        this.supported = supported;
    }

    @SerializedName("is_vreplied_by_respondent")
    private Boolean vrepliedByRespondent;

    public Boolean getVrepliedByRespondent() {
        return vrepliedByRespondent;
    }

    public void setVrepliedByRespondent(Boolean vrepliedByRespondent) {
        this.vrepliedByRespondent = vrepliedByRespondent;
    }

    @SerializedName("replies")
    private List<Message2> replies;

    public List<Message2> getReplies() {
        return replies;
    }

    /**
     * Stores the given list reference as it is; passing null replaces the whole list.
     */
    public void setReplies(List<Message2> replies) {
        this.replies = replies;
    }

    @SerializedName("speech_id")
    private String speechId;

    public String getSpeechId() {
        return speechId;
    }

    @SerializedName("speech_respondent_id")
    private Integer speechRespondentId;

    public Integer getSpeechRespondentId() {
        return speechRespondentId;
    }

    @SerializedName("support_count")
    private Integer supportCount;

    public Integer getSupportCount() {
        return supportCount;
    }

    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }
}
