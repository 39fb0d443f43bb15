/*
 * Nested class settings holding one flag, is_support_voice_reply, which stays null when the
 * response omits it.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class ClassSettings {

    @SerializedName("is_support_voice_reply")
    private Boolean isSupportVoiceReply;

    public Boolean getIsSupportVoiceReply() {
        return isSupportVoiceReply;
    }
}
