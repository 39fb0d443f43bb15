/*
 * Body posted by VoiceService.listenQuestion and postListen. Callers fill it through setters for
 * uid, voice id, source, platform and device id before Gson serializes it.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class VoiceListenRequest {
    @SerializedName("uid")
    private String uid;

    @SerializedName("voice_id")
    private String voiceId;

    @SerializedName("source")
    private String source;

    public void setSource(String source) {
        this.source = source;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    /**
     * platform and device_id sit below the earlier setters but serialize like the other fields.
     * Any field left unset stays null and, under Gson's default settings, is omitted.
     */
    @SerializedName("platform")
    private String platform;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @SerializedName("device_id")
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
