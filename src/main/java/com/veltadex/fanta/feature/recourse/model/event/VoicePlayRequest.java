package com.veltadex.fanta.feature.recourse.model.event;

import com.veltadex.fanta.common.view.customview.VoiceBubble;

/**
 * Asks the page whose identity hash is identityHash to play (or stop) a reply's voice: voiceId
 * keys the player, voiceUrl is the audio, voiceBubble shows the progress.
 */
public class VoicePlayRequest {

    private final int identityHash;
    private final String replyId;
    private final String voiceId;
    private final String voiceUrl;
    private final VoiceBubble voiceBubble;

    public VoicePlayRequest(int identityHash, String replyId, String voiceId, String voiceUrl, VoiceBubble voiceBubble) {
        this.identityHash = identityHash;
        this.replyId = replyId;
        this.voiceId = voiceId;
        this.voiceUrl = voiceUrl;
        this.voiceBubble = voiceBubble;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public VoiceBubble getVoiceBubble() {
        return voiceBubble;
    }
}
