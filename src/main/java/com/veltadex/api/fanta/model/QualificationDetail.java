/*
 * Read-only qualification record filled by Gson: category id, name and type, job, organization,
 * title, a photo list, and a status with a reason.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class QualificationDetail {

    @SerializedName("additional")
    private String additional;

    /**
     * These three category fields take the same id, name and type values that CategorySelection
     * holds, but as separate keys.
     */
    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_type")
    private String categoryType;

    @SerializedName("id")
    private String id;

    @SerializedName("job")
    private String job;

    @SerializedName("organization")
    private String organization;

    /**
     * Null when the key is missing; the getter returns the held list itself, so changes made
     * through it show in this object.
     */
    @SerializedName("photo_urls")
    private List<String> photoUrls;

    @SerializedName("reason")
    private String reason;

    /**
     * status and reason are kept as free strings; nothing here ties a reason to a particular
     * status.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;


    public String getAdditional() {
        return additional;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getOrganization() {
        return organization;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
