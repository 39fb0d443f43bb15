/*
 * Gson model of an article, decoded from the JSON keys named in each annotation. Only the support
 * flag and count have setters, which lets the decoded object be updated in place. Every other
 * field is read-only.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class ArticleDetail {

    @SerializedName("author")
    private String author;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("id")
    private String id;

    /**
     * Boxed, so a reply without support_count leaves this null, and unboxing it then throws.
     */
    @SerializedName("support_count")
    private Integer supportCount;

    @SerializedName("title")
    private String title;

    /**
     * Primitive, so a missing supported key decodes as false.
     */
    @SerializedName("supported")
    private boolean supported;

    public String getAuthor() {
        return author;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public Integer getSupportCount() {
        return supportCount;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setSupportCount(Integer supportCount) {
        this.supportCount = supportCount;
    }
}
