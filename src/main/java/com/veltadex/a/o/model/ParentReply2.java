/*
 * Gson target for the object under Reply's parent key. It has the same keys as Reply except parent
 * itself, so Gson skips any deeper parent and the chain stops one level up. No getters are
 * declared, and any key the JSON omits leaves its field null.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ParentReply2 {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("account_is_assistant")
    private Boolean accountIsAssistant;
    @SerializedName("account_is_presenter")
    private Boolean accountIsPresenter;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("content")
    private String content;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_created")
    private String formatDateCreated;
    @SerializedName("id")
    private String id;
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("is_selected")
    private Boolean isSelected;
    @SerializedName("is_sticky")
    private Boolean isSticky;
    @SerializedName("likings_count")
    private Integer likingsCount;
    /**
     * Only the parent's id string is kept at this level, not a nested parent object.
     */
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("presenter_liking")
    private Boolean presenterLiking;
    /**
     * Reuses Account, the same type as the account field, so both are mapped the same way.
     */
    @SerializedName("receiver")
    private Account receiver;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("top_reply_id")
    private String topReplyId;
}
