/*
 * Immutable event: the constructor fixes all five values, and each getter returns its field as
 * given, with no null or range checks.
 */
package com.veltadex.fanta.feature.accounthomepage.data.entity;

import com.veltadex.fanta.feature.common.answer.Listener;

/**
 * Asks the account page at the given position to load and play the voice of a reply.
 */
public final class FeedUpdateEvent {

    private final int position;

    private final String tag;

    private final String voiceId;

    private final String replyId;

    /**
     * The receiver gets this callback with the request, so it can report back to the sender.
     */
    private final Listener listener;

    public FeedUpdateEvent(int position, String tag, String voiceId, String replyId, Listener listener) {
        this.position = position;
        this.tag = tag;
        this.voiceId = voiceId;
        this.replyId = replyId;
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public String getTag() {
        return tag;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getReplyId() {
        return replyId;
    }

    public Listener getListener() {
        return listener;
    }
}
