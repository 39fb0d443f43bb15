package com.veltadex.fanta.feature.download.store.model;

import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;

/**
 * A stored lesson task with its source, version and file, as DownloadRepository2.findTask returns it;
 * each value goes to the list item field the downloads page shows (source = series, version = item).
 */
public class TaskInfo extends ModuleDownloadInfo {

    public TaskInfo(String id) {
        super(id);
    }

    public void setCategory(int category) {
        setDownloadType(category);
    }

    public void setSourceTitle(String sourceTitle) {
        setSeriesTitle(sourceTitle);
    }

    public void setSourceId(String sourceId) {
        setSeriesId(sourceId);
    }

    public void setSourceIcon(String sourceIcon) {
        setModuleIcon(sourceIcon);
    }

    public void setAutomatic(boolean automatic) {
        setAutoDownload(automatic);
    }

    public void setVersionId(String versionId) {
        setItemId(versionId);
    }

    public void setVersionName(String versionName) {
        setItemTitle(versionName);
    }

    public void setFileUrl(String fileUrl) {
        setUrl(fileUrl);
    }

    public void setFilePath(String filePath) {
        setPath(filePath);
    }
}
