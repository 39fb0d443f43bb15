/*
 * Column settings flags for posting, answering and contact. Each is a Boolean, so a key missing
 * from the JSON reads null rather than false.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnSettings {

    @SerializedName("is_post_open")
    private Boolean isPostOpen;

    @SerializedName("is_answer_open")
    private Boolean isAnswerOpen;

    @SerializedName("contact_enabled")
    private Boolean contactEnabled;

    public Boolean getIsPostOpen() {
        return isPostOpen;
    }

    public Boolean getIsAnswerOpen() {
        return isAnswerOpen;
    }

    public Boolean getContactEnabled() {
        return contactEnabled;
    }
}
