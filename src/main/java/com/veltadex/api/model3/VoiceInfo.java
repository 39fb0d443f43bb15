/*
 * Response of listenReply and postVoice, holding an id and an address; only the url has a getter.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class VoiceInfo {

    @SerializedName("id")
    private String id;

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

}
