/*
 * Immutable message about a reply's supported state, carrying an int fragment hash alongside the
 * reply id and the flag; all values are fixed at construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplySupportRequest {

    private final int fragmentHash;
    private final String replyId;
    private final boolean supported;

    public ReplySupportRequest(int fragmentHash, String replyId, boolean supported) {
        this.fragmentHash = fragmentHash;
        this.replyId = replyId;
        this.supported = supported;
    }

    public int getFragmentHash() {
        return fragmentHash;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isSupported() {
        return supported;
    }
}
