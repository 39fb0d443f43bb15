/*
 * Gson target for the response of VoiceService.finishVoice, holding only the ok flag.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class VoiceDoneResult {

    @SerializedName("ok")
    private Boolean ok;

    public VoiceDoneResult() {
    }
}
