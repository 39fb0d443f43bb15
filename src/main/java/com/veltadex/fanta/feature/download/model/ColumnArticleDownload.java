/*
 * Pairs a column id and a column article id, named column_id and column_article_id in JSON, with
 * the status and percentage inherited from DownloadProgress; neither id has a getter here.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public final class ColumnArticleDownload extends DownloadProgress {

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("column_article_id")
    private String columnArticleId;

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnArticleId(String columnArticleId) {
        this.columnArticleId = columnArticleId;
    }
}
