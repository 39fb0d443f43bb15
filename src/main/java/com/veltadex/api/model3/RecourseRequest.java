/*
 * Body for RecourseService.createRecourse, built through setters and serialized by Gson under
 * snake_case keys.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecourseRequest {

    @SerializedName("content")
    private String content;

    @SerializedName("images")
    private List<String> images;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("tag_id")
    private String tagId;

    @SerializedName("form_id")
    private String formId;

    @SerializedName("source")
    private String source;

    @SerializedName("type")
    private String type;

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show up when the
     * body is serialized.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * The parameter named anonymous fills the field that Gson writes as is_anonymous.
     */
    public void setIsAnonymous(Boolean anonymous) {
        isAnonymous = anonymous;
    }

    /**
     * Boxed Integer, so leaving it unset keeps it null rather than zero.
     */
    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

}
