package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson data holder for a speech record that also carries its gift owner. Gson fills the fields by
 * reflection, not through the setters, so logic added to a setter will not run while a response is
 * parsed.
 */
public class SpeechWithGiftOwner {

    /**
     * Each JSON key is fixed by its SerializedName. Java fields can be renamed freely, but
     * changing an annotation string stops that key from being read. Dates stay as the raw strings
     * the server sends; nothing in this class parses or checks them.
     */
    @SerializedName("date_end")
    private String dateEnd;
    @SerializedName("date_last_replied")
    private String dateLastReplied;
    @SerializedName("date_start")
    private String dateStart;
    @SerializedName("description")
    private String description;
    /**
     * Counts, flags and prices are boxed types. A key absent from the JSON leaves the field null,
     * so unboxing the value from getFreeGift, getPrice or a similar getter throws
     * NullPointerException unless it is checked first.
     */
    @SerializedName("free_gift")
    private Integer freeGift;
    /**
     * giftOwner and respondent are nested objects parsed with their own classes; a missing key
     * leaves them null rather than empty.
     */
    @SerializedName("gift_owner")
    private Account giftOwner;
    @SerializedName("icon")
    private String icon;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("is_expire")
    private Boolean isExpire;
    @SerializedName("is_participant")
    private Boolean isParticipant;
    @SerializedName("is_respondent")
    private Boolean isRespondent;
    @SerializedName("participants_count")
    private Integer participantsCount;
    @SerializedName("price")
    private Integer price;
    @SerializedName("replies_count")
    private Integer repliesCount;
    @SerializedName("respondent")
    private Respondent respondent;
    /**
     * respondentId is numeric while this record's own id is a string, so the two identifiers
     * cannot be compared directly.
     */
    @SerializedName("respondent_id")
    private Integer respondentId;
    @SerializedName("share_title")
    private String shareTitle;
    @SerializedName("status")
    private String status;
    @SerializedName("title")
    private String title;

    /**
     *
     * @return
     *     The dateEnd
     */
    public String getDateEnd() {
        return dateEnd;
    }

    /**
     *
     * @param dateEnd
     *     The date_end
     */
    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     *
     * @return
     *     The dateLastReplied
     */
    public String getDateLastReplied() {
        return dateLastReplied;
    }

    /**
     *
     * @param dateLastReplied
     *     The date_last_replied
     */
    public void setDateLastReplied(String dateLastReplied) {
        this.dateLastReplied = dateLastReplied;
    }

    /**
     *
     * @return
     *     The dateStart
     */
    public String getDateStart() {
        return dateStart;
    }

    /**
     *
     * @param dateStart
     *     The date_start
     */
    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    /**
     *
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     *
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * @return
     *     The freeGift
     */
    public Integer getFreeGift() {
        return freeGift;
    }

    /**
     *
     * @param freeGift
     *     The free_gift
     */
    public void setFreeGift(Integer freeGift) {
        this.freeGift = freeGift;
    }

    /**
     *
     * @return
     *     The giftOwner
     */
    public Account getGiftOwner() {
        return giftOwner;
    }

    /**
     *
     * @param giftOwner
     *     The gift_owner
     */
    public void setGiftOwner(Account giftOwner) {
        this.giftOwner = giftOwner;
    }

    /**
     *
     * @return
     *     The icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     *
     * @param icon
     *     The icon
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     *
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     *     The image
     */
    public String getImage() {
        return image;
    }

    /**
     *
     * @param image
     *     The image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     *
     * @return
     *     The isExpire
     */
    public Boolean getIsExpire() {
        // Returns null, not false, when the is_expire key was absent; the same holds for
        // getIsParticipant and getIsRespondent.
        return isExpire;
    }

    /**
     *
     * @param isExpire
     *     The is_expire
     */
    public void setIsExpire(Boolean isExpire) {
        this.isExpire = isExpire;
    }

    /**
     *
     * @return
     *     The isParticipant
     */
    public Boolean getIsParticipant() {
        return isParticipant;
    }

    /**
     *
     * @param isParticipant
     *     The is_participant
     */
    public void setIsParticipant(Boolean isParticipant) {
        this.isParticipant = isParticipant;
    }

    /**
     *
     * @return
     *     The isRespondent
     */
    public Boolean getIsRespondent() {
        return isRespondent;
    }

    /**
     *
     * @param isRespondent
     *     The is_respondent
     */
    public void setIsRespondent(Boolean isRespondent) {
        this.isRespondent = isRespondent;
    }

    /**
     *
     * @return
     *     The participantsCount
     */
    public Integer getParticipantsCount() {
        return participantsCount;
    }

    /**
     *
     * @param participantsCount
     *     The participants_count
     */
    public void setParticipantsCount(Integer participantsCount) {
        this.participantsCount = participantsCount;
    }

    /**
     *
     * @return
     *     The price
     */
    public Integer getPrice() {
        return price;
    }

    /**
     *
     * @param price
     *     The price
     */
    public void setPrice(Integer price) {
        this.price = price;
    }

    /**
     *
     * @return
     *     The repliesCount
     */
    public Integer getRepliesCount() {
        return repliesCount;
    }

    /**
     *
     * @param repliesCount
     *     The replies_count
     */
    public void setRepliesCount(Integer repliesCount) {
        this.repliesCount = repliesCount;
    }

    /**
     *
     * @return
     *     The respondent
     */
    public Respondent getRespondent() {
        return respondent;
    }

    /**
     *
     * @param respondent
     *     The respondent
     */
    public void setRespondent(Respondent respondent) {
        this.respondent = respondent;
    }

    /**
     *
     * @return
     *     The respondentId
     */
    public Integer getRespondentId() {
        return respondentId;
    }

    /**
     *
     * @param respondentId
     *     The respondent_id
     */
    public void setRespondentId(Integer respondentId) {
        this.respondentId = respondentId;
    }

    /**
     *
     * @return
     *     The shareTitle
     */
    public String getShareTitle() {
        return shareTitle;
    }

    /**
     *
     * @param shareTitle
     *     The share_title
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     *
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

}
