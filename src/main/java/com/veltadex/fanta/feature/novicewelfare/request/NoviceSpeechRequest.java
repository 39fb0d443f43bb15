/*
 * Carries a non-null speech id; posted on the RxBus, it makes NoviceWelfarePresenter show the
 * discount dialog for that speech.
 */
package com.veltadex.fanta.feature.novicewelfare.request;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NoviceSpeechRequest {

    @SerializedName("speech_id")
    @NonNull
    private final String speechId;

    public NoviceSpeechRequest(@NonNull String speechId) {
        this.speechId = speechId;
    }

    @NonNull
    public String getSpeechId() {
        return speechId;
    }
}
