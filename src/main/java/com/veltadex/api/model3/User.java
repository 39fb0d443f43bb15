/*
 * Account summary that Gson nests in other models under keys such as account and first_hunter,
 * read through read-only getters.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private String id;

    /**
     * Boxed Boolean; unboxing it when the key is absent throws.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("title")
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Declared after the getters but mapped the same way, since Gson does not depend on field
     * order.
     */
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
