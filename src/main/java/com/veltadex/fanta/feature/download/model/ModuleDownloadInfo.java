/*
 * Gson-mapped download row for one module item, the element type of the lists that
 * loadRecentDownloads, loadAllDownloads and loadPendingDownloads emit. On top of its own fields it
 * offers several naming schemes over the same few values: the item, content and task ids all read
 * downloadTargetId, the content title is title, and the parent id, title and cover are moduleId,
 * subTitle and moduleIcon.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public class ModuleDownloadInfo extends FeedDownloadInfo {

    @SerializedName("title")
    private String title;

    @SerializedName("subTitle")
    private String subTitle;

    /**
     * getModuleType returns this same value.
     */
    @SerializedName("downloadType")
    private int downloadType;

    /**
     * getItemId, getContentId and getTaskId all read this field and setItemId writes it, so a
     * value keyed by getTaskId changes whenever setItemId is called.
     */
    @SerializedName("downloadTargetId")
    private String downloadTargetId;

    @SerializedName("moduleId")
    private String moduleId;

    @SerializedName("moduleIcon")
    private String moduleIcon;

    /**
     * Stored exactly as given; nothing here keeps positions unique or ordered.
     */
    @SerializedName("position")
    private int position;

    public ModuleDownloadInfo(String feedId) {
        super(feedId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public String getDownloadTargetId() {
        return downloadTargetId;
    }

    public void setDownloadTargetId(String downloadTargetId) {
        this.downloadTargetId = downloadTargetId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleIcon() {
        return moduleIcon;
    }

    public void setModuleIcon(String moduleIcon) {
        this.moduleIcon = moduleIcon;
    }

    /**
     * Unlike the getItemId of the article, lecture and lesson subclasses, this returns
     * downloadTargetId rather than the feed id.
     */
    public String getItemId() {
        return downloadTargetId;
    }

    public void setItemId(String itemId) {
        this.downloadTargetId = itemId;
    }

    public String getContentId() {
        return downloadTargetId;
    }

    public String getTaskId() {
        return downloadTargetId;
    }

    public String getContentTitle() {
        return title;
    }

    /**
     * Writes title, which getTitle and getContentTitle both return.
     */
    public void setItemTitle(String itemTitle) {
        this.title = itemTitle;
    }

    public String getParentId() {
        return moduleId;
    }

    /**
     * The series naming writes the module fields: seriesId goes into moduleId and seriesTitle into
     * subTitle.
     */
    public void setSeriesId(String seriesId) {
        this.moduleId = seriesId;
    }

    public String getParentTitle() {
        return subTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.subTitle = seriesTitle;
    }

    public String getParentCover() {
        return moduleIcon;
    }

    /**
     * Alias for getDownloadType.
     */
    public int getModuleType() {
        return downloadType;
    }

    /**
     * Start and end of the task event: the download status and the download progress.
     */
    public int getStart() {
        return getStatus();
    }

    public int getEnd() {
        return getProgress();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
