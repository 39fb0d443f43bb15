/*
 * Carries a page id and its image URIs both as plain Gson fields and through the SelectImagesEvent
 * contract, where the page id doubles as the request id and the URIs as the event's list.
 */
package com.veltadex.fanta.feature.imageviewer.controller.params;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.feature.imageviewer.controller.event.SelectImagesEvent;

import java.util.ArrayList;
import java.util.List;

public final class PageImages extends SelectImagesEvent {

    @SerializedName("page_id")
    private final int pageId;

    @SerializedName("images")
    private final List<Uri> images = new ArrayList<>();

    public PageImages(final int pageId, final List<Uri> images) {
        this.pageId = pageId;
        // A null list leaves the list empty; otherwise the URIs are copied, so later edits to the
        // caller's list are not seen here.
        if (images != null) {
            this.images.addAll(images);
        }
    }

    public int getPageId() {
        return pageId;
    }

    public List<Uri> getImages() {
        return images;
    }

    @Override
    public int getRequestId() {
        return pageId;
    }

    @Override
    public List<Uri> getUris() {
        return images;
    }
}
