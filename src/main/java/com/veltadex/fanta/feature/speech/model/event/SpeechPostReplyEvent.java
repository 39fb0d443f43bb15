/*
 * Pairs the id of the post that got a reply with the reply response itself, both kept in final
 * fields and handed back as stored.
 */
package com.veltadex.fanta.feature.speech.model.event;

import com.veltadex.api.speech.model.ReplyResponse;

/**
 * A reply was posted to the post.
 */
public class SpeechPostReplyEvent {

    private final String postId;
    private final ReplyResponse reply;

    public SpeechPostReplyEvent(String postId, ReplyResponse reply) {
        this.postId = postId;
        this.reply = reply;
    }

    public String getPostId() {
        return postId;
    }

    public ReplyResponse getReply() {
        return reply;
    }
}
