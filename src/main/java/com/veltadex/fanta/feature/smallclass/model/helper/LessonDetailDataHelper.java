/*
 * Holds the lesson detail list's state in protected fields read through plain getters. Nothing
 * here assigns them, so callers get whatever a subclass or same-package code stored, and null
 * before that. Only the expanded-position map is private and created here.
 */
package com.veltadex.fanta.feature.smallclass.model.helper;

import android.util.SparseBooleanArray;

import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.MediaFile;
import com.veltadex.api.model.Topic;

import java.util.List;

/**
 * The rows of the lesson detail list: the lesson (stats), its class (lessonComment), the voice
 * tags (replies), the two reply lists with their sort orders, and which tab is shown.
 */
public class LessonDetailDataHelper {

    protected Article stats;
    protected Course2 lessonComment;
    protected List<MediaFile> replies;
    protected boolean exerciseMode;
    protected String exerciseSortType;
    protected String lessonCommentSortType;
    /**
     * Boxed, so it can be null when no count was stored, and unboxing it straight into an int
     * would then throw.
     */
    protected Integer count;
    protected List<ExerciseComment> exerciseReplies;
    protected List<Topic> lessonComments;
    /**
     * Being transient, it may be left out when the object is serialized; getExpandedPositions
     * makes a new one if it comes back null.
     */
    private transient SparseBooleanArray expandedPositions = new SparseBooleanArray();

    public Article getStats() {
        return stats;
    }

    public Course2 getLessonComment() {
        return lessonComment;
    }

    public List<MediaFile> getReplies() {
        return replies;
    }

    public boolean isExerciseMode() {
        return exerciseMode;
    }

    public String getExerciseSortType() {
        return exerciseSortType;
    }

    public String getLessonCommentSortType() {
        return lessonCommentSortType;
    }

    public Integer getCount() {
        return count;
    }

    public List<ExerciseComment> getExerciseReplies() {
        return exerciseReplies;
    }

    public List<Topic> getLessonComments() {
        return lessonComments;
    }

    public SparseBooleanArray getExpandedPositions() {
        // Recreating on null means callers always get a non-null map, and the same instance on
        // every later call, so their entries are kept.
        if (expandedPositions == null) {
            expandedPositions = new SparseBooleanArray();
        }
        return expandedPositions;
    }
}
