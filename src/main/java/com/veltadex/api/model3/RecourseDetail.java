/*
 * Response of RecourseService.markRecourseDone, which Gson maps field by field from snake_case
 * keys. It has no accessors, so its values are set only by reflection during parsing.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class RecourseDetail {

    @SerializedName("accept_description")
    private String acceptDescription;

    @SerializedName("accept_mode")
    private String acceptMode;

    @SerializedName("account")
    private User account;

    @SerializedName("content")
    private String content;

    /**
     * Dates are held as the unparsed strings the server sends.
     */
    @SerializedName("date_finished")
    private String dateFinished;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * This is a boxed Integer, so an absent key leaves null rather than zero, and unboxing it
     * without a check throws.
     */
    @SerializedName("expiration_count_down")
    private Integer expirationCountDown;

    /**
     * Nested User, parsed by the same mapping as account.
     */
    @SerializedName("first_hunter")
    private User firstHunter;

    /**
     * Kept as a raw string; it is not converted to a time value here.
     */
    @SerializedName("first_reply_timedelta")
    private String firstReplyTimedelta;

    @SerializedName("id")
    private String id;

    @SerializedName("images_count")
    private Integer imagesCount;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("is_anonymous")
    private Boolean isAnonymous;

    @SerializedName("is_current_account_related")
    private Boolean isCurrentAccountRelated;

    @SerializedName("is_pro")
    private Boolean isPro;

    @SerializedName("is_replied")
    private Boolean isReplied;

    @SerializedName("is_replyable")
    private Boolean isReplyable;

    @SerializedName("offer")
    private Integer offer;

    @SerializedName("replies_count")
    private Integer repliesCount;

    @SerializedName("status")
    private String status;

    @SerializedName("type")
    private String type;

}
