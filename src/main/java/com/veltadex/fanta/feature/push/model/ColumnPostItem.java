/*
 * Gson-mapped holder for an alert string plus three ids read from column_id, post_id and reply_id;
 * accessors pass values through unchecked, and any key absent from the payload leaves its field
 * null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

public final class ColumnPostItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("post_id")
    private String postId;

    /**
     * Nothing here ties this id to post_id or requires either of them to be set.
     */
    @SerializedName("reply_id")
    private String replyId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }
}
