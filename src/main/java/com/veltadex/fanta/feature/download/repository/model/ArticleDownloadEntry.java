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

    // The download store reads the entry as a request for one item of a series: the article is
    // the series, the cover url holds the item id and the audio url its title (see
    // ArticleEntryConverter).

    public String getSeriesId() {
        return articleId;
    }

    public String getSeriesTitle() {
        return articleTitle;
    }

    public String getSeriesCover() {
        return authorName;
    }

    public String getItemId() {
        return coverUrl;
    }

    public String getItemTitle() {
        return audioUrl;
    }

    /**
     * An entry carries no index within its series.
     */
    public int getItemIndex() {
        return 0;
    }

    public String getKey() {
        return getTitle();
    }

    public String getUrl() {
        return getPath();
    }

    public Integer getDuration() {
        return getPosition();
    }

    public Integer getFileSize() {
        return getTotal();
    }

    public boolean isAutoDownload() {
        return isFinished();
    }
}
