/*
 * Holds a settings record that Gson fills from JSON, each private field bound by @SerializedName
 * to a snake_case key, while the getters and setters pass values through unchanged with no checks
 * or defaults. Every field has a boxed or reference type, so any key missing from the JSON leaves
 * its field null rather than 0 or false.
 */
package com.veltadex.mentor.fantatalk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagSetting {

    @SerializedName("ask_button")
    private String askButton;

    /**
     * Null when content_length is absent; unboxing it into an int, for example in a comparison,
     * then throws NullPointerException.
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

    /**
     * Has three states: true, false, or null when the key is absent, so callers that test it in an
     * if must handle null first.
     */
    @SerializedName("is_default_anonymous")
    private Boolean isDefaultAnonymous;

    /**
     * The same unboxing rule as contentLength applies: this is null, not 0, when the offer key is
     * missing.
     */
    @SerializedName("offer")
    private Integer offer;

    @SerializedName("share_copy")
    private String shareCopy;

    /**
     * Gson builds this from the JSON array's strings in order; an empty array gives an empty list,
     * while a missing key gives null.
     */
    @SerializedName("titles")
    private List<String> titles;

    @SerializedName("value_points")
    private List<String> valuePoints;

    /**
     *
     * @return
     * The askButton
     */
    public String getAskButton() {
        return askButton;
    }

    /**
     *
     * @param askButton
     * The ask_button
     */
    public void setAskButton(String askButton) {
        this.askButton = askButton;
    }

    /**
     *
     * @return
     * The contentLength
     */
    public Integer getContentLength() {
        return contentLength;
    }

    /**
     *
     * @param contentLength
     * The content_length
     */
    public void setContentLength(Integer contentLength) {
        this.contentLength = contentLength;
    }

    /**
     *
     * @return
     * The disclaimer
     */
    public String getDisclaimer() {
        return disclaimer;
    }

    /**
     *
     * @param disclaimer
     * The disclaimer
     */
    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    /**
     *
     * @return
     * The entranceDescription
     */
    public String getEntranceDescription() {
        return entranceDescription;
    }

    /**
     *
     * @param entranceDescription
     * The entrance_description
     */
    public void setEntranceDescription(String entranceDescription) {
        this.entranceDescription = entranceDescription;
    }

    /**
     *
     * @return
     * The forbiddenAlert
     */
    public String getForbiddenAlert() {
        return forbiddenAlert;
    }

    /**
     *
     * @param forbiddenAlert
     * The forbidden_alert
     */
    public void setForbiddenAlert(String forbiddenAlert) {
        this.forbiddenAlert = forbiddenAlert;
    }

    /**
     *
     * @return
     * The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     *
     * @param icon
     * The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     *
     * @return
     * The inputPlaceholder
     */
    public String getInputPlaceholder() {
        return inputPlaceholder;
    }

    /**
     *
     * @param inputPlaceholder
     * The input_placeholder
     */
    public void setInputPlaceholder(String inputPlaceholder) {
        this.inputPlaceholder = inputPlaceholder;
    }

    /**
     *
     * @return
     * The isDefaultAnonymous
     */
    public Boolean getIsDefaultAnonymous() {
        return isDefaultAnonymous;
    }

    /**
     *
     * @param isDefaultAnonymous
     * The is_default_anonymous
     */
    public void setIsDefaultAnonymous(Boolean isDefaultAnonymous) {
        this.isDefaultAnonymous = isDefaultAnonymous;
    }

    /**
     *
     * @return
     * The offer
     */
    public Integer getOffer() {
        return offer;
    }

    /**
     *
     * @param offer
     * The offer
     */
    public void setOffer(Integer offer) {
        this.offer = offer;
    }

    /**
     *
     * @return
     * The shareCopy
     */
    public String getShareCopy() {
        return shareCopy;
    }

    /**
     *
     * @param shareCopy
     * The share_copy
     */
    public void setShareCopy(String shareCopy) {
        this.shareCopy = shareCopy;
    }

    /**
     *
     * @return
     * The titles
     */
    public List<String> getTitles() {
        return titles;
    }

    /**
     *
     * @param titles
     * The titles
     */
    public void setTitles(List<String> titles) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getTitles.
        this.titles = titles;
    }

    /**
     *
     * @return
     * The valuePoints
     */
    public List<String> getValuePoints() {
        return valuePoints;
    }

    /**
     *
     * @param valuePoints
     * The value_points
     */
    public void setValuePoints(List<String> valuePoints) {
        // As with setTitles, the list is kept by reference.
        this.valuePoints = valuePoints;
    }
}
