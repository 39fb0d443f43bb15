/*
 * Holds, immutably, one request to play an answer's voice: the hash of the page meant to handle
 * it, the answer id, its voice URL, description, author and a VoiceBubble view.
 */
package com.veltadex.fanta.feature.talk.model.event;

import com.veltadex.fanta.common.view.customview.VoiceBubble;

/**
 * Asks the page whose hash is pageHash to play the next answer's voice.
 */
public final class PlayVoiceEvent {

    private final int pageHash;
    private final String answerId;
    private final String voiceUrl;
    private final String description;
    private final String author;
    private final VoiceBubble voiceBubble;

    public PlayVoiceEvent(int pageHash, String answerId, String voiceUrl, String description, String author, VoiceBubble voiceBubble) {
        this.pageHash = pageHash;
        this.answerId = answerId;
        this.voiceUrl = voiceUrl;
        this.description = description;
        this.author = author;
        this.voiceBubble = voiceBubble;
    }
}
