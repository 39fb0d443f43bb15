/*
 * Reply record read by Gson, with id, type, content and a UserProfile respondent. Every field but
 * type has a getter, and each getter returns null when its key is absent.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ReplyItem {

    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private String content;
    @SerializedName("respondent")
    private UserProfile respondent;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public UserProfile getRespondent() {
        return respondent;
    }

}
