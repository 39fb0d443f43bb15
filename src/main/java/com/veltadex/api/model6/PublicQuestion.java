/*
 * Question record read by Gson, with asker and respondent profiles, content, offer and a public
 * flag.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class PublicQuestion {

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("respondent")
    private UserProfile respondent;
    @SerializedName("asker")
    private UserProfile asker;
    @SerializedName("is_public")
    private Boolean isPublic;

    public UserProfile getAsker() {
        return asker;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public UserProfile getRespondent() {
        return respondent;
    }

    /**
     * Returns the same field as getIsPublic, so both names give the same value, null included.
     */
    public Boolean getPublic() {
        return isPublic;
    }

    /**
     * Returns content, because the record has no separate title key.
     */
    public String getTitle() {
        return content;
    }
}
