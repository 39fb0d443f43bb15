package com.veltadex.fanta.feature.column.model.event;

/**
 * A reply like of an exercise. Raised by a reply row (sourceIdentity is the page's hash and
 * supported the current state, so the page cancels a like) or after a like request succeeded
 * (exerciseId names the exercise and supported the new state).
 */
public class ReplySupportEvent {

    private final int sourceIdentity;
    private final String exerciseId;
    private final String replyId;
    private final boolean supported;

    public ReplySupportEvent(int sourceIdentity, String replyId, boolean supported) {
        this(sourceIdentity, null, replyId, supported);
    }

    public ReplySupportEvent(String exerciseId, String replyId, boolean supported) {
        this(0, exerciseId, replyId, supported);
    }

    private ReplySupportEvent(int sourceIdentity, String exerciseId, String replyId, boolean supported) {
        this.sourceIdentity = sourceIdentity;
        this.exerciseId = exerciseId;
        this.replyId = replyId;
        this.supported = supported;
    }

    public int getSourceIdentity() {
        return sourceIdentity;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getReplyId() {
        return replyId;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isCancel() {
        return supported;
    }
}
