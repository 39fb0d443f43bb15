/*
 * Gson-mapped summary of one unit, emitted in the list from loadUnitDownloads: an id, name, image,
 * type, downloaded and not-played counts and a final feed id, plus a completed count and a file
 * size. Several setters using series, section and clip naming write the same fields as the unit
 * setters.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class UnitDownloadInfo {

    /**
     * No getter is declared for the unit id; setUnitId and setSeriesId both write it.
     */
    @SerializedName("unitId")
    private String unitId;

    @SerializedName("unitName")
    private String unitName;

    /**
     * Its JSON key is unitImg, not the field name.
     */
    @SerializedName("unitImg")
    private String unitImage;

    @SerializedName("unitType")
    private int unitType;

    /**
     * setDownloadedCount, setSectionCount and setClipCount all write this one field, so the last
     * call wins: setSectionCount(12) followed by setClipCount(4) leaves getDownloadedCount() at 4.
     */
    @SerializedName("downloadedCount")
    private int downloadedCount;

    @SerializedName("notPlayedCount")
    private int notPlayedCount;

    /**
     * Final and set only by the constructor, so getUnitFeedId returns the value given at creation.
     */
    @SerializedName("unitFeedId")
    private final String unitFeedId;
    /**
     * These two have no annotation, so under Gson's default naming their keys are the field names;
     * as an int, fileSize holds at most 2147483647.
     */
    private int completedCount;
    private int fileSize;

    public UnitDownloadInfo(String unitFeedId) {
        this.unitFeedId = unitFeedId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitImage() {
        return unitImage;
    }

    public void setUnitImage(String unitImage) {
        this.unitImage = unitImage;
    }

    public int getUnitType() {
        return unitType;
    }

    public void setUnitType(int unitType) {
        this.unitType = unitType;
    }

    public String getUnitFeedId() {
        return unitFeedId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public void setDownloadedCount(int downloadedCount) {
        this.downloadedCount = downloadedCount;
    }

    public int getNotPlayedCount() {
        return notPlayedCount;
    }

    public void setNotPlayedCount(int notPlayedCount) {
        this.notPlayedCount = notPlayedCount;
    }

    public void setSeriesId(String seriesId) {
        this.unitId = seriesId;
    }

    /**
     * Writes unitName, which getUnitName reads back.
     */
    public void setSeriesTitle(String seriesTitle) {
        this.unitName = seriesTitle;
    }

    /**
     * The number of items of the unit is shown as its downloaded count.
     */
    public void setSectionCount(int sectionCount) {
        this.downloadedCount = sectionCount;
    }

    public void setClipCount(int clipCount) {
        this.downloadedCount = clipCount;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
