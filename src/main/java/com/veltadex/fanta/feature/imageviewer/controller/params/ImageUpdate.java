/*
 * Immutable Gson-serializable value holding a page id, one image URI and a boolean. The boolean's
 * JSON key stays camelCase as needUpdateRecyclerView while the id uses snake_case page_id. The
 * constructor takes the id first, then the URI, unlike the field order.
 */
package com.veltadex.fanta.feature.imageviewer.controller.params;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

public final class ImageUpdate {

    @SerializedName("uri")
    private final Uri uri;

    @SerializedName("page_id")
    private final int pageId;

    @SerializedName("needUpdateRecyclerView")
    private final boolean needUpdateRecyclerView;

    public ImageUpdate(int pageId, Uri uri, boolean needUpdateRecyclerView) {
        this.uri = uri;
        this.pageId = pageId;
        this.needUpdateRecyclerView = needUpdateRecyclerView;
    }

    public Uri getUri() {
        return uri;
    }

    public int getPageId() {
        return pageId;
    }

    public boolean isNeedUpdateRecyclerView() {
        return needUpdateRecyclerView;
    }
}
