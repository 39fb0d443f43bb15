/*
 * A voice answer as it appears in a list. Every key it maps also appears in VoiceAnswerDetail, but
 * it has none of the like, support, listen or account keys. No getters or setters are declared, so
 * its values are set only by Gson reflection.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class VoiceAnswerItem {
    @SerializedName("id")
    private String id;

    @SerializedName("question_id")
    private String questionId;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_updated")
    private String formatDateUpdated;

    @SerializedName("likings_count")
    private Integer likingsCount;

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

    @SerializedName("voice")
    private String voice;

    /**
     * voice_obj is parsed into ReviewedMedia, a type from this same package since it is not
     * imported.
     */
    @SerializedName("voice_obj")
    private ReviewedMedia voiceObj;

    @SerializedName("voice_id")
    private String voiceId;

    @SerializedName("is_reanswered")
    private Boolean isReanswered;

    @SerializedName("free_key")
    private String freeKey;
}
