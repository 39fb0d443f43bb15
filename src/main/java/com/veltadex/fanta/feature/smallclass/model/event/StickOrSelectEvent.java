/*
 * Immutable event that names one comment by its lesson, exercise and comment ids and carries its
 * new sticky and selected flags, all set once in the constructor.
 */
package com.veltadex.fanta.feature.smallclass.model.event;

/**
 * A comment of a lesson (or a reply of its exercise) was made sticky or selected.
 */
public final class StickOrSelectEvent {

    private final String lessonId;
    private final String exerciseId;
    private final String commentId;
    private final boolean sticky;
    private final boolean selected;

    /**
     * The two flags are stored as passed, so one event can report sticky and selected together, or
     * neither.
     */
    public StickOrSelectEvent(String lessonId, String exerciseId, String commentId, boolean sticky, boolean selected) {
        this.lessonId = lessonId;
        this.exerciseId = exerciseId;
        this.commentId = commentId;
        this.sticky = sticky;
        this.selected = selected;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isSticky() {
        return sticky;
    }

    public boolean isSelected() {
        return selected;
    }
}
