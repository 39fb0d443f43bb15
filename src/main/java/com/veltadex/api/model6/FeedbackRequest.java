/*
 * Request body for sending feedback, built through setters and serialized by Gson under the
 * snake_case keys shown. The keys come from @SerializedName, so the later fields being declared
 * apart from the first group does not change them. A setter that is never called leaves its field
 * null, and default Gson settings leave that key out of the JSON.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackRequest {

    @SerializedName("explain")
    private String explain;
    @SerializedName("images")
    private List<String> images;
    /**
     * Sent as "additional", a separate key from "additional_info", which setAdditionalInfo fills.
     */
    @SerializedName("additional")
    private String additional;
    @SerializedName("type")
    private String type;
    @SerializedName("name")
    private String name;
    @SerializedName("tag_id")
    private Integer tagId;

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list appear in the
     * serialized body.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("organization")
    private String organization;

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    @SerializedName("job")
    private String job;

    public void setJob(String job) {
        this.job = job;
    }

    @SerializedName("additional_info")
    private String additionalInfo;

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    @SerializedName("title")
    private String title;

    @SerializedName("category_id")
    private Integer categoryId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }
}
