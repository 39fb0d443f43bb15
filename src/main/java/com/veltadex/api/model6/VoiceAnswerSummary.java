/*
 * A voice answer without like counts, adding an is_edited flag. Its getters expose the update
 * date, the re-answer flag, the edit flag and the status, and all other fields are filled by Gson
 * only.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class VoiceAnswerSummary {
    @SerializedName("id")
    private String id;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("duration")
    private Integer duration;

    @SerializedName("type")
    private String type;

    @SerializedName("content_length")
    private Integer contentLength;

    @SerializedName("content")
    private String content;

    @SerializedName("status")
    private String status;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("free_key")
    private String freeKey;

    @SerializedName("voice")
    private String voice;

    @SerializedName("voice_obj")
    private ReviewedMedia voiceObj;

    @SerializedName("voice_id")
    private String voiceId;

    @SerializedName("is_reanswered")
    private Boolean isReanswered;

    public String getDateUpdated() {
        return dateUpdated;
    }

    /**
     * Returns the boxed value directly; it is null when is_reanswered was absent.
     */
    public Boolean getReanswered() {
        return isReanswered;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Declared after the getters but mapped by Gson the same way as the fields above.
     */
    @SerializedName("is_edited")
    private Boolean isEdited;

    /**
     * Null when is_edited was missing, so unboxing the result in a condition throws
     * NullPointerException.
     */
    public Boolean isEdited() {
        return isEdited;
    }
}
