/*
 * Immutable event tying a non-null article id to an int page id, which Gson maps to the keys
 * page_id and article_id.
 */
package com.veltadex.fanta.feature.column.model.event;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class PageArticleEvent {

    @SerializedName("page_id")
    private final int pageId;

    @NonNull
    @SerializedName("article_id")
    private final String articleId;

    public PageArticleEvent(int pageId, @NonNull String articleId) {
        this.pageId = pageId;
        this.articleId = articleId;
    }

    public int getPageId() {
        return pageId;
    }

    @NonNull
    public String getArticleId() {
        return articleId;
    }

    /**
     * Returns pageId under a second name; both getters read one field.
     */
    public int getFragmentHash() {
        return pageId;
    }
}
