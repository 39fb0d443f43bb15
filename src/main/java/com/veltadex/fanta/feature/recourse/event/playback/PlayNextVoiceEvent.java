package com.veltadex.fanta.feature.recourse.event.playback;

import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.feature.recourse.model.event.VoicePlayRequest;

/**
 * Posted when a voice ends, to play the next reply in the list. Pages handle it as a {@link VoicePlayRequest}.
 */
public final class PlayNextVoiceEvent extends VoicePlayRequest {

    public PlayNextVoiceEvent(int identityHash, String replyId, String voiceId, String voiceUrl, VoiceBubble voiceBubble) {
        super(identityHash, replyId, voiceId, voiceUrl, voiceBubble);
    }
}
