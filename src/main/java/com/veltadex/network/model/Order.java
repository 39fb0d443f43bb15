/*
 * Gson target for the body that AlbumService.createOrder parses from the server's reply.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class Order {
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("amount")
    private Integer amount;
    @SerializedName("id")
    private String id;
    @SerializedName("order_type")
    private String orderType;
    /**
     * Amount and price are read as separate integers; this class does not derive one from the
     * other.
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

    public Order() {
    }

    /**
     * Returns null if the response lacks an id key.
     */
    public String getId() {
        return id;
    }

    public Integer getPrice() {
        return price;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }
}
