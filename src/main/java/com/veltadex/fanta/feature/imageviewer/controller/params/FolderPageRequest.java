/*
 * Immutable request pairing a page id with a folder path, written by Gson under the keys page_id
 * and folder_path; both values are stored exactly as given, null path included.
 */
package com.veltadex.fanta.feature.imageviewer.controller.params;

import com.google.gson.annotations.SerializedName;

public final class FolderPageRequest {

    @SerializedName("page_id")
    private final int pageId;

    @SerializedName("folder_path")
    private final String folderPath;

    public FolderPageRequest(int pageId, String folderPath) {
        this.pageId = pageId;
        this.folderPath = folderPath;
    }

    public int getPageId() {
        return pageId;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
