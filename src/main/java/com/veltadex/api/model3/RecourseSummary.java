/*
 * Response of RecourseService.createRecourse, parsed by Gson. Only content and id have getters.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class RecourseSummary {

    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * Identifier string exactly as sent; it is null if the key is missing.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("is_pro")
    private Boolean isPro;

    @SerializedName("is_replyable")
    private Boolean isReplyable;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("status")
    private String status;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

}
