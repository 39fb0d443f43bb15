/*
 * Immutable pair of a page id and a Uri; the Gson SerializedName annotations fix the JSON keys to
 * "pageId" and "uri" even if the fields are renamed.
 */
package com.veltadex.fanta.common.view.event;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class PageUriInfo {
    @SerializedName("pageId")
    private final int pageId;
    @NonNull
    @SerializedName("uri")
    private final Uri uri;

    public PageUriInfo(int pageId, @NonNull Uri uri) {
        this.pageId = pageId;
        this.uri = uri;
    }

    public int getPageId() {
        return pageId;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }
}
