/*
 * Holds one article's download record: the inherited feed, voice and progress fields plus an
 * article id and title, which Gson reads and writes under the articleId and articleTitle keys.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class ArticleDownloadInfo extends FeedDownloadInfo {

    @SerializedName("articleId")
    private String articleId;

    @SerializedName("articleTitle")
    private String articleTitle;

    /**
     * The feed id is fixed here and passed up, because the parent keeps it in a final field that
     * has no setter.
     */
    public ArticleDownloadInfo(String feedId) {
        super(feedId);
    }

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

    /** The task key, as the row's select event and the adapter key the selection. */
    public String getItemId() {
        // Returns the inherited feed id, not articleId.
        return getId();
    }
}
