/*
 * Immutable Gson-serializable holder of one page id under the key page_id, shaped like
 * PageIdRequest.
 */
package com.veltadex.fanta.feature.imageviewer.controller.params;

import com.google.gson.annotations.SerializedName;

public final class PageRequest {

    @SerializedName("page_id")
    private final int pageId;

    public PageRequest(final int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
