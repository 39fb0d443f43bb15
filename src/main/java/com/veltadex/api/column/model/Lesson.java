/*
 * Gson model of a lesson's subscription and support state. Unlike most models here, it has setters
 * for isSubscribed, isSupported and supportersCount, so the parsed state can be updated in place.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Lesson {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("id")
    private String id;

    @SerializedName("is_subscribed")
    private boolean isSubscribed;

    @SerializedName("is_supported")
    private boolean isSupported;

    @SerializedName("supporters_count")
    private int supportersCount;


    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public boolean getIsSupported() {
        return isSupported;
    }

    /**
     * setIsSupported leaves supportersCount unchanged. Showing 4 supporters become 5 after a
     * support needs a separate setSupportersCount(5).
     */
    public void setIsSupported(boolean isSupported) {
        this.isSupported = isSupported;
    }

    public int getSupportersCount() {
        return supportersCount;
    }

    public void setSupportersCount(int supportersCount) {
        this.supportersCount = supportersCount;
    }
}
