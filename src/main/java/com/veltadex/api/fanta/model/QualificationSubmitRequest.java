/*
 * Outgoing qualification request built through setters and serialized by Gson; it has no getters.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

public class QualificationSubmitRequest {

    @SerializedName("additional")
    private String additional;

    /**
     * category_id and category_type are sent as given; no check ties them to a real category.
     */
    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_type")
    private String categoryType;

    /**
     * Declared as ArrayList, so callers must pass that class, and the list is kept by reference:
     * items added after setImageUrls still go into the request.
     */
    @SerializedName("image_urls")
    private ArrayList<String> imageUrls;

    @SerializedName("job")
    private String job;

    @SerializedName("organization")
    private String organization;


    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
