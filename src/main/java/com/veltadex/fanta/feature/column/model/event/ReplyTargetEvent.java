/*
 * Immutable message that names a reply target: its id, its list position, its display name and
 * content, and an int source hash. None of the values change after construction.
 */
package com.veltadex.fanta.feature.column.model.event;

public final class ReplyTargetEvent {

    private final String targetId;
    private final int position;
    private final String targetName;
    private final String targetContent;
    private final int sourceHash;

    /**
     * The parameters run id, position, name, content, hash. Name and content are both Strings, so
     * swapping them still compiles.
     */
    public ReplyTargetEvent(String targetId, int position, String targetName, String targetContent, int sourceHash) {
        this.targetId = targetId;
        this.position = position;
        this.targetName = targetName;
        this.targetContent = targetContent;
        this.sourceHash = sourceHash;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getPosition() {
        return position;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getTargetContent() {
        return targetContent;
    }

    public int getSourceHash() {
        return sourceHash;
    }
}
