package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

/**
 * Has no accessors. Gson sets the fields by reflection when it parses SubscribeStatus.
 */
public class QrcodeTicket {

    @SerializedName("url")
    private String url;
    @SerializedName("qrcode_url")
    private String qrcodeUrl;
    @SerializedName("expire_seconds")
    private Integer expireSeconds;
    @SerializedName("ticket")
    private String ticket;
}
