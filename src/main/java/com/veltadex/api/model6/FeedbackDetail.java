/*
 * Read-only view of one feedback entry from a JSON response. Gson fills the private fields by
 * reflection, matching each @SerializedName key, and the getters return the values unchanged.
 * Numbers are boxed Integers, so a key missing from the response leaves the field null rather than
 * 0, and callers must check for null before unboxing.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackDetail {

    @SerializedName("id")
    private Integer id;
    /**
     * Filled from "account_id" like the other fields, but no getter exposes it.
     */
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("type")
    private String type;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("reasons")
    private String reasons;
    @SerializedName("additional")
    private String additional;
    @SerializedName("explain")
    private String explain;
    @SerializedName("title")
    private String title;
    @SerializedName("name")
    private String name;
    @SerializedName("tag_id")
    private Integer tagId;
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("status")
    private String status;

    public String getAdditional() {
        return additional;
    }

    public String getExplain() {
        return explain;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the list that Gson built, not a copy, so changes made through it alter this object.
     */
    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public String getReasons() {
        return reasons;
    }

    public String getStatus() {
        return status;
    }

    public Integer getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
