package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A support (like) button was tapped. Answers give the page hash; lesson comments and exercise
 * replies also give the lesson and exercise they belong to.
 */
public final class SupportEvent extends LikeEvent {

    private final String lessonId;
    private final String exerciseId;

    public SupportEvent(int fragmentHash, String targetType, String targetId, boolean supported) {
        this(fragmentHash, targetType, targetId, supported, null, null);
    }

    public SupportEvent(int fragmentHash, String targetType, String targetId, boolean supported,
                        String lessonId, String exerciseId) {
        super(fragmentHash, targetType, targetId, supported);
        this.lessonId = lessonId;
        this.exerciseId = exerciseId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public boolean isSupported() {
        return isLiked();
    }
}
