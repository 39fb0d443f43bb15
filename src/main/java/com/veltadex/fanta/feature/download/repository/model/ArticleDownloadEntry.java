package com.veltadex.fanta.feature.download.repository.model;

import java.util.Date;

/**
 * Download entry for an article, filled by ArticleEntryConverter from column data, audio lists,
 * coursera items or the player.
 */
public final class ArticleDownloadEntry extends DownloadEntry {

    private String articleId;
    private String articleTitle;
    private String authorName;

    private String coverUrl;
    private String audioUrl;

    private Date publishedAt;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    /**
     * Keeps the given Date reference, so later changes to that Date object show up here.
     */
    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }
}
