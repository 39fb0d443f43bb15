/*
 * Full detail of a question from a JSON response, and the question model here with the most
 * fields. Gson fills each annotated private field by reflection, matching its @SerializedName key,
 * and the getters return the stored values unchanged. Nested objects are parsed by Gson in turn:
 * the asker as UserProfile, the respondent as ExpertSummary, the answer as VoiceAnswerDetail,
 * answerEvaluation as AnswerReview, refuseReason as RefuseReason and topics as a list of IdName.
 * Every number and flag is boxed, so a key absent from the response leaves it null, and unboxing
 * it, as in if (d.getIsFree()), throws NullPointerException. There are no setters, so an instance
 * holds exactly what was parsed.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuestionDetail {

    @SerializedName("id")
    private String id;
    @SerializedName("asker")
    private UserProfile asker;
    @SerializedName("content")
    private String content;
    @SerializedName("offer")
    private Integer offer;
    @SerializedName("status")
    private String status;
    /**
     * Typed as ExpertSummary here, while QuestionInfo and QuestionSummary use UserProfile for the
     * same "respondent" key, so that key parses into a different class depending on the model.
     */
    @SerializedName("respondent")
    private ExpertSummary respondent;
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("images_count")
    private Integer imagesCount;
    @SerializedName("is_enable_revoke")
    private Boolean isEnableRevoke;
    @SerializedName("is_accessible")
    private Boolean isAccessible;
    @SerializedName("is_tenant_free")
    private Boolean isTenantFree;
    @SerializedName("is_limit_free")
    private Boolean isLimitFree;
    @SerializedName("has_discussions")
    private Boolean hasDiscussions;
    @SerializedName("discussions_count")
    private Integer discussionsCount;
    @SerializedName("answer_evaluation")
    private AnswerReview answerEvaluation;
    @SerializedName("format_date_updated")
    private String formatDateUpdated;
    @SerializedName("date_updated")
    private String dateUpdated;
    /**
     * Three separate free-related keys: a flag, a second flag under "is_free_in_30mins" and a
     * string type. Getters exist for isFree and freeType.
     */
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_free_in_30mins")
    private Boolean isFreeIn30mins;
    @SerializedName("free_type")
    private String freeType;
    @SerializedName("is_enable_inquiry")
    private Boolean isEnableInquiry;
    @SerializedName("is_all_free")
    private Boolean isAllFree;
    @SerializedName("is_fenda_ask")
    private Boolean isFendaAsk;
    @SerializedName("listenings_count")
    private Integer listeningsCount;
    @SerializedName("visitor_count")
    private Integer visitorCount;
    @SerializedName("type")
    private String type;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("is_public")
    private Boolean isPublic;
    @SerializedName("answer")
    private VoiceAnswerDetail answer;
    @SerializedName("is_viewable")
    private Boolean isViewable;
    @SerializedName("is_feedback")
    private Boolean isFeedback;
    @SerializedName("has_quota")
    private Boolean hasQuota;
    /**
     * A seconds value taken straight from the response. Nothing in this class counts it down, so
     * it is only as current as that response.
     */
    @SerializedName("remaining_seconds")
    private Integer remainingSeconds;
    @SerializedName("refuse_reason")
    private RefuseReason refuseReason;
    @SerializedName("library_id")
    private String libraryId;
    /**
     * Two distinct keys, "bonus" and "bonuses", each parsed into its own Integer.
     */
    @SerializedName("bonus")
    private Integer bonus;
    @SerializedName("bonuses")
    private Integer bonuses;
    /**
     * A list of IdName objects; it is null when the key is absent and an empty list when the JSON
     * array is empty.
     */
    @SerializedName("topics")
    private List<IdName> topics;
    @SerializedName("topic_short_title")
    private String topicShortTitle;

    public VoiceAnswerDetail getAnswer() {
        return answer;
    }

    public UserProfile getAsker() {
        return asker;
    }

    public String getContent() {
        return content;
    }

    public Integer getDiscussionsCount() {
        return discussionsCount;
    }

    public String getFormatDateUpdated() {
        return formatDateUpdated;
    }

    public String getFreeType() {
        return freeType;
    }

    public Boolean getHasDiscussions() {
        return hasDiscussions;
    }

    public String getId() {
        return id;
    }

    public Integer getImagesCount() {
        return imagesCount;
    }

    public Boolean getIsEnableInquiry() {
        return isEnableInquiry;
    }

    public Boolean getIsEnableRevoke() {
        return isEnableRevoke;
    }

    public Boolean getIsFendaAsk() {
        return isFendaAsk;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public Integer getListeningsCount() {
        return listeningsCount;
    }

    public Integer getOffer() {
        return offer;
    }

    public Integer getRemainingSeconds() {
        return remainingSeconds;
    }

    public ExpertSummary getRespondent() {
        return respondent;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public Boolean getIsPublic() {
        return isPublic;
    }

    public RefuseReason getRefuseReason() {
        return refuseReason;
    }

    /**
     * Declared next to its getter rather than with the other fields; Gson maps it by the
     * annotation's key, so its position has no effect.
     */
    @SerializedName("likings_count")
    private Integer likingsCount;

    public Integer getLikingsCount() {
        return likingsCount;
    }

    @SerializedName("is_liked")
    private Boolean isLiked;

    public Boolean getIsLiked() {
        return isLiked;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    @SerializedName("is_listened")
    private Boolean isListened;

    public Boolean getIsListened() {
        return isListened;
    }
}
