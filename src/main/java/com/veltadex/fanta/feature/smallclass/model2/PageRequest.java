/*
 * Request body carrying one page number, which Gson writes under the page_id key.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import com.google.gson.annotations.SerializedName;

public class PageRequest {

    @SerializedName("page_id")
    private final int pageId;

    public PageRequest(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }
}
