/*
 * Immutable Gson-serializable holder of a single page id, written under the JSON key page_id.
 */
package com.veltadex.fanta.feature.imageviewer.controller.params;

import com.google.gson.annotations.SerializedName;

public final class PageIdRequest {

    @SerializedName("page_id")
    private final int pageId;

    public PageIdRequest(final int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
