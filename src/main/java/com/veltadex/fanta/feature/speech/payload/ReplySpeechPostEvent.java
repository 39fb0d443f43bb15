package com.veltadex.fanta.feature.speech.payload;

/**
 * Asks the page with that identity to open the reply editor for a post: replyType is
 * "voice_or_text" (speakers) or "text". speechId is the post's id, postId the message replied to.
 */
public class ReplySpeechPostEvent {

    private final int identityHash;
    private final String replyType;
    private final String speechId;
    private final String postId;
    private final Integer replyToId;
    private final String replyToName;

    public ReplySpeechPostEvent(int identityHash, String replyType, String speechId, String postId,
                                Integer replyToId, String replyToName) {
        this.identityHash = identityHash;
        this.replyType = replyType;
        this.speechId = speechId;
        this.postId = postId;
        this.replyToId = replyToId;
        this.replyToName = replyToName;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getSpeechId() {
        return speechId;
    }

    public String getPostId() {
        return postId;
    }

    public Integer getReplyToId() {
        return replyToId;
    }

    public String getReplyToName() {
        return replyToName;
    }
}
