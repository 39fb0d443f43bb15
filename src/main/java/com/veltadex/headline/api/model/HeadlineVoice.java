package com.veltadex.headline.api.model;

import com.veltadex.api.headline.model.HeadlineVoiceInfo;

/**
 * The voice of a headline digest: the player takes it as a HeadlineVoiceInfo, the digest list asks
 * for its audio URL, which is the "url" field.
 */
public class HeadlineVoice extends HeadlineVoiceInfo {

    public String getAudioUrl() {
        return getUrl();
    }
}
