/*
 * Carries a speech, a fragment hash, share key, duration and seats left for a Weibo share, all
 * final. The SpeechDetail type is the model4 one, not the speech model class PayPromptEvent uses;
 * only the class type separates this from the other gift shares.
 */
package com.veltadex.fanta.feature.speech.payload;

import com.veltadex.api.model4.SpeechDetail;

/**
 * Share a speech gift to Weibo.
 */
public class ShareGiftToWeibo {

    private final int fragmentHash;
    private final SpeechDetail speech;
    private final String shareKey;
    private final int duration;
    private final int remainingSeats;

    public ShareGiftToWeibo(int fragmentHash, SpeechDetail speech, String shareKey, int duration, int remainingSeats) {
        this.fragmentHash = fragmentHash;
        this.speech = speech;
        this.shareKey = shareKey;
        this.duration = duration;
        this.remainingSeats = remainingSeats;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public SpeechDetail getSpeech() {
        return speech;
    }

    public String getShareKey() {
        return shareKey;
    }

    public int getDuration() {
        return duration;
    }

    public int getRemainingSeats() {
        return remainingSeats;
    }
}
