package com.veltadex.fanta.feature.recourse.logic.event;

import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.feature.recourse.model.event.VoicePlayRequest;

/**
 * Posted by a reply row when its voice is tapped. Pages handle it as a {@link VoicePlayRequest}.
 */
public final class RecourseVoiceRequest extends VoicePlayRequest {

    public RecourseVoiceRequest(int identityHash, String replyId, String voiceId, String voiceUrl, VoiceBubble voiceBubble) {
        super(identityHash, replyId, voiceId, voiceUrl, voiceBubble);
    }
}
