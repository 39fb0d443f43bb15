/*
 * Short article record decoded by Gson, giving read access to the column id, id, summary, title
 * and audio, with no setters declared.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ArticleInfo {
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_published")
    private String formatDatePublished;
    @SerializedName("id")
    private String id;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;
    /**
     * Decoded as VoiceInfo, which declares its own duration, id, size and url on top of
     * ColumnVoiceInfo. It is null when the voice key is absent.
     */
    @SerializedName("voice")
    private VoiceInfo voice;

    public String getColumnId() {
        return columnId;
    }

    public String getId() {
        return id;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public VoiceInfo getVoice() {
        return voice;
    }
}
