/*
 * Immutable speech id that NoviceWelfarePresenter posts on the RxBus after a free speech gift
 * succeeds; serialised under the speech-id key.
 */
package com.veltadex.fanta.feature.novicewelfare.request;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class SpeechIdWrapper {

    @SerializedName("speech-id")
    @NonNull
    private final String speechId;

    public SpeechIdWrapper(@NonNull String speechId) {
        this.speechId = speechId;
    }

    @NonNull
    public String getSpeechId() {
        return speechId;
    }
}
