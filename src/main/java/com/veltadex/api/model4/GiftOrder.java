/*
 * Gson model for the gift order returned when a gift order is created on a speech. Each field is
 * filled from the JSON key in its annotation, and absent keys stay null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class GiftOrder {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("amount")
    private Integer amount;

    @SerializedName("id")
    private String id;

    @SerializedName("order_type")
    private String orderType;

    /**
     * Price and count are boxed, so callers must handle null before unboxing.
     */
    @SerializedName("price")
    private Integer price;

    @SerializedName("source")
    private String source;

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("status")
    private String status;

    @SerializedName("target_id")
    private String targetId;

    public String getId() {
        return id;
    }

    public Integer getPrice() {
        return price;
    }

    public String getSource() {
        return source;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return count;
    }
}
