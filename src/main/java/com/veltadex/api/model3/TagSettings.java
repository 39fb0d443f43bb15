/*
 * Per-tag configuration nested in Tag under settings, carrying display texts, a content length, an
 * offer, a default-anonymous flag and list values. Gson fills it, and getShareCopy and
 * getShareTitle both return share_copy.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagSettings {

    @SerializedName("ask_button")
    private String askButton;

    /**
     * Boxed; it is null when absent, so any length check against it must handle null before
     * comparing.
     */
    @SerializedName("content_length")
    private Integer contentLength;

    @SerializedName("disclaimer")
    private String disclaimer;

    @SerializedName("entrance_description")
    private String entranceDescription;

    @SerializedName("forbidden_alert")
    private String forbiddenAlert;

    @SerializedName("icon")
    private String icon;

    @SerializedName("input_placeholder")
    private String inputPlaceholder;

    @SerializedName("is_default_anonymous")
    private Boolean isDefaultAnonymous;

    /**
     * Boxed Integer, null when absent, read through getOffer.
     */
    @SerializedName("offer")
    private Integer offer;

    @SerializedName("share_copy")
    private String shareCopy;

    @SerializedName("source")
    private String source;

    @SerializedName("titles")
    private List<String> titles;

    @SerializedName("value_points")
    private List<String> valuePoints;

    public Integer getContentLength() {
        return contentLength;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getForbiddenAlert() {
        return forbiddenAlert;
    }

    public String getIcon() {
        return icon;
    }

    public String getInputPlaceholder() {
        return inputPlaceholder;
    }

    /**
     * Boxed Boolean; null is distinct from false.
     */
    public Boolean getIsDefaultAnonymous() {
        return isDefaultAnonymous;
    }

    public Integer getOffer() {
        return offer;
    }

    public String getShareCopy() {
        return shareCopy;
    }

    /**
     * Returns the list Gson built, not a copy, so edits through it change this object.
     */
    public List<String> getValuePoints() {
        return valuePoints;
    }

    /**
     * Reads the same share_copy field as getShareCopy.
     */
    public String getShareTitle() {
        return shareCopy;
    }
}
