package com.veltadex.fanta.feature.download.view.model;

/**
 * Posted when an article row of a column unit list is checked or unchecked; ownerHash is the list's identity hash.
 */
public final class ArticleDownloadEvent {

    private final int ownerHash;
    private final String articleId;
    private final boolean selected;

    public ArticleDownloadEvent(int ownerHash, String articleId, boolean selected) {
        this.ownerHash = ownerHash;
        this.articleId = articleId;
        this.selected = selected;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public String getArticleId() {
        return articleId;
    }

    public boolean isSelected() {
        return selected;
    }
}
