package com.veltadex.fanta.feature.smallclass.model.helper;

import android.util.SparseBooleanArray;

import com.veltadex.api.smallclass.model.ClassDetail;
import com.veltadex.api.smallclass.model.ExerciseReply;
import com.veltadex.api.smallclass.model.LessonComment;
import com.veltadex.api.smallclass.model.LessonDetail;
import com.veltadex.api.smallclass.model.LessonTag;

import java.util.List;

/**
 * The rows of the lesson detail list: the lesson (stats), its class (lessonComment), the voice
 * tags (replies), the two reply lists with their sort orders, and which tab is shown.
 */
public class LessonDetailDataHelper {

    private LessonDetail stats;
    private ClassDetail lessonComment;
    private List<LessonTag> replies;
    private boolean exerciseMode;
    private String exerciseSortType;
    private String lessonCommentSortType;
    private Integer count;
    private List<ExerciseReply> exerciseReplies;
    private List<LessonComment> lessonComments;
    private transient SparseBooleanArray expandedPositions = new SparseBooleanArray();

    public LessonDetail getStats() {
        return stats;
    }

    public ClassDetail getLessonComment() {
        return lessonComment;
    }

    public List<LessonTag> getReplies() {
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

    public List<ExerciseReply> getExerciseReplies() {
        return exerciseReplies;
    }

    public List<LessonComment> getLessonComments() {
        return lessonComments;
    }

    public SparseBooleanArray getExpandedPositions() {
        if (expandedPositions == null) {
            expandedPositions = new SparseBooleanArray();
        }
        return expandedPositions;
    }
}
