/*
 * Carries a reply's text and the id of the headline it answers, with Gson mapping the JSON keys
 * headlineId and replyContent onto the fields.
 */
package com.veltadex.fanta.feature.headline.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineReply {

    @SerializedName("headlineId")
    private String headlineId;

    @SerializedName("replyContent")
    private String replyContent;

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public void setHeadlineId(String headlineId) {
        this.headlineId = headlineId;
    }

}
