/*
 * Immutable event pairing an int page id with a non-null Uri, which Gson maps to the keys pageId
 * and uri.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class LinkEvent {

    @SerializedName("pageId")
    private final int pageId;

    @NonNull
    @SerializedName("uri")
    private final Uri uri;

    public LinkEvent(int pageId, @NonNull Uri uri) {
        this.pageId = pageId;
        this.uri = uri;
    }

}
