/*
 * Gson model for the full detail of one speech, returned by the speeches/{id} endpoints in
 * SpeechApi. It carries pricing (price, original and novice prices), promotion timing, the
 * caller's relation to the speech (participant, respondent, purchased) and the people involved
 * (respondent, author, sender, user). Fields are filled from their annotated keys and absent keys
 * stay null. Every number and flag is boxed, so callers must check for null before unboxing.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechDetail {

    @SerializedName("title")
    private String title;

    @SerializedName("date_end")
    private String dateEnd;

    @SerializedName("date_last_replied")
    private String dateLastReplied;

    @SerializedName("date_promotion_end")
    private String datePromotionEnd;

    @SerializedName("date_promotion_start")
    private String datePromotionStart;

    @SerializedName("date_start")
    private String dateStart;

    @SerializedName("description")
    private String description;

    @SerializedName("format_date_last_replied")
    private String formatDateLastReplied;

    @SerializedName("free_gift")
    private Integer freeGift;

    @SerializedName("icon")
    private String icon;

    @SerializedName("id")
    private String id;

    @SerializedName("image")
    private String image;

    @SerializedName("is_participant")
    private Boolean participant;

    /**
     * Holds the is_respondent flag; it sits beside the respondent User object, and isRespondent
     * returns this flag, not that object.
     */
    @SerializedName("is_respondent")
    private Boolean respondentFlag;

    @SerializedName("novice_price")
    private Integer novicePrice;

    @SerializedName("original_price")
    private Integer originalPrice;

    @SerializedName("participants_count")
    private Integer participantsCount;

    @SerializedName("price")
    private Integer price;

    /**
     * Kept as the server sent it; nothing here counts it down.
     */
    @SerializedName("promotion_countdown")
    private Integer promotionCountdown;

    @SerializedName("promotion_type")
    private String promotionType;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("respondent")
    private User respondent;

    /**
     * Filled independently of the respondent object, so the two are not guaranteed to agree.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;

    @SerializedName("sender")
    private UserSummary sender;

    @SerializedName("share_title")
    private String shareTitle;

    @SerializedName("status")
    private String status;

    @SerializedName("tags")
    private List<Tag> tags;

    public String getDateLastReplied() {
        return dateLastReplied;
    }

    /**
     * The only setter, so the replies count can be changed locally after parsing without a new
     * request.
     */
    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    public String getDatePromotionStart() {
        return datePromotionStart;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Boolean isParticipant() {
        return participant;
    }

    public Boolean isRespondent() {
        return respondentFlag;
    }

    public Integer getNovicePrice() {
        return novicePrice;
    }

    public Integer getOriginalPrice() {
        return originalPrice;
    }

    public Integer getParticipantsCount() {
        return participantsCount;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getPromotionCountdown() {
        return promotionCountdown;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public Integer getRepliesCount() {
        return repliesCount;
    }

    public User getRespondent() {
        return respondent;
    }

    public Integer getRespondentId() {
        return respondentId;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("author")
    private User author;

    public User getAuthor() {
        return author;
    }

    /**
     * Separate from is_participant; either flag may be null when its key is absent.
     */
    @SerializedName("is_purchased")
    private Boolean purchased;

    public Boolean isPurchased() {
        return purchased;
    }

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}
