package com.veltadex.fanta.feature.smallclass.model2;

/**
 * A comment row was tapped to reply to it: the owning list's id, the comment type
 * ("lesson_comment", "article_comment", "exercise_reply"), the target the reply goes to, the
 * parent comment's id, the tapped model and whether a voice reply is allowed.
 */
public final class ClassCommentItem<T> {

    private final int classId;
    private final String type;
    private final String targetId;
    private final String parentId;
    private final T payload;
    private final boolean voice;

    public ClassCommentItem(int classId, String type, String targetId, String parentId, T payload) {
        this(classId, type, targetId, parentId, payload, false);
    }

    public ClassCommentItem(int classId, String type, String targetId, String parentId, T payload, boolean voice) {
        this.classId = classId;
        this.type = type;
        this.targetId = targetId;
        this.parentId = parentId;
        this.payload = payload;
        this.voice = voice;
    }

    public int getClassId() {
        return classId;
    }

    public String getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getParentId() {
        return parentId;
    }

    public T getPayload() {
        return payload;
    }

    public boolean isVoice() {
        return voice;
    }
}
