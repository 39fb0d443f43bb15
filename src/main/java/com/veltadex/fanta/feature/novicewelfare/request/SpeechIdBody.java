/*
 * Immutable speech id posted on the RxBus; NoviceWelfarePresenter answers it with a login dialog
 * when the user is signed out.
 */
package com.veltadex.fanta.feature.novicewelfare.request;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class SpeechIdBody {

    @SerializedName("speech_id")
    @NonNull
    private final String speechId;

    public SpeechIdBody(@NonNull String speechId) {
        this.speechId = speechId;
    }

    @NonNull
    public String getSpeechId() {
        return speechId;
    }
}
