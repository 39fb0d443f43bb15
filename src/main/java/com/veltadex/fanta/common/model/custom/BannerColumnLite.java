/*
 * Mutable bean holding a banner column's id plus two dates kept as raw strings. Nothing here
 * parses or compares them, so their format is whatever the producer writes.
 */
package com.veltadex.fanta.common.model.custom;

/**
 * 横幅中的专栏
 */
public class BannerColumnLite {

    private String id;
    private String dateUpdated;
    private String dateLastUpdated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getDateLastUpdated() {
        return dateLastUpdated;
    }

    public void setDateLastUpdated(String dateLastUpdated) {
        this.dateLastUpdated = dateLastUpdated;
    }
}
