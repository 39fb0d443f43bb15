package com.veltadex.fanta.feature.column.model.event;

/**
 * A like toggle raised by a reply row of a page. The hash names the page; supported is the current like state.
 */
public final class Exercise {

    private final int identityHash;
    private final String replyId;
    private final boolean supported;

    public Exercise(int identityHash, String replyId, boolean supported) {
        this.identityHash = identityHash;
        this.replyId = replyId;
        this.supported = supported;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isSupported() {
        return supported;
    }

    public int getFragmentHash() {
        return identityHash;
    }

    public int getCount() {
        return identityHash;
    }

    public boolean isEnabled() {
        return supported;
    }

    public boolean isLiked() {
        return supported;
    }
}
