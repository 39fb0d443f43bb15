/*
 * Binds three settings from JSON through Gson: the Boolean flags is_limit_free and
 * is_receive_inquiry, and the string zaih_url.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class PublicAccountSetting {

    /**
     * Null when the key is absent, which a caller must tell apart from false.
     */
    @SerializedName("is_limit_free")
    private Boolean isLimitFree;

    @SerializedName("is_receive_inquiry")
    private Boolean isReceiveInquiry;

    /**
     * Stored as the raw string; nothing here checks that it is a well-formed URL.
     */
    @SerializedName("zaih_url")
    private String zaihUrl;

    public Boolean getIsLimitFree() {
        return isLimitFree;
    }

    public void setIsLimitFree(Boolean isLimitFree) {
        this.isLimitFree = isLimitFree;
    }

    public Boolean getIsReceiveInquiry() {
        return isReceiveInquiry;
    }

    public void setIsReceiveInquiry(Boolean isReceiveInquiry) {
        this.isReceiveInquiry = isReceiveInquiry;
    }

    public String getZaihUrl() {
        return zaihUrl;
    }

    public void setZaihUrl(String zaihUrl) {
        this.zaihUrl = zaihUrl;
    }

}
