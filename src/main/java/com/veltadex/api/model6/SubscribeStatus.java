/*
 * Subscription status read by Gson: a boxed flag with a getter and a nested QrcodeTicket.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class SubscribeStatus {

    @SerializedName("is_subscribe")
    private Boolean isSubscribe;
    @SerializedName("qrcode")
    private QrcodeTicket qrcode;

    public Boolean getIsSubscribe() {
        return isSubscribe;
    }
}
