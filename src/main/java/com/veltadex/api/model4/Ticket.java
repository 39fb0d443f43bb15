/*
 * Gson model for the ticket returned when a ticket or album ticket code is used. Fields are filled
 * from their annotated keys by reflection, and absent keys stay null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class Ticket {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("album_id")
    private String albumId;

    @SerializedName("code")
    private String code;

    @SerializedName("date_used")
    private String dateUsed;

    @SerializedName("id")
    private Integer id;

    @SerializedName("is_used")
    private Boolean used;

    @SerializedName("price")
    private Integer price;

    @SerializedName("speech_id")
    private String speechId;

    @SerializedName("type")
    private String type;
}
