/*
 * Keeps the page's own models and mirrors them into the fields LessonDetailDataHelper reads. Each
 * setter also writes the inherited field, converting with GsonUtils where the types differ, such
 * as a Lesson into the Article in stats and a ClassDetail into the Course2 in lessonComment.
 * Comments and exercise replies live in private lists, and every change to them ends in
 * updateRows, which rebuilds the inherited lessonComments and exerciseReplies from scratch. The
 * add methods skip ids already loaded, and the update and applyEvent methods return whether the
 * caller should redraw.
 */
package com.veltadex.fanta.feature.smallclass.model.data;

import android.text.TextUtils;

import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.Topic;
import com.veltadex.fanta.common.util.GsonUtils;
import com.veltadex.fanta.feature.smallclass.model.event.CommentReplyChangedEvent;
import com.veltadex.fanta.feature.smallclass.model.event.ExerciseReplyChangedEvent;
import com.veltadex.fanta.feature.smallclass.model.event.ExerciseReplyCommentChangedEvent;
import com.veltadex.fanta.feature.smallclass.model.event.LessonCommentChangedEvent;
import com.veltadex.fanta.feature.smallclass.model.helper.LessonDetailDataHelper;
import com.veltadex.openapi.course.model.CourseDetail;
import com.veltadex.openapi.fantaclassv1.model.ClassDetail;
import com.veltadex.openapi.fantaclassv1.model.ExerciseReply;
import com.veltadex.openapi.fantaclassv1.model.Lesson;
import com.veltadex.openapi.fantaclassv1.model.LessonComment;
import com.veltadex.openapi.fantaclassv1.model.LessonExtraItem;
import com.veltadex.openapi.fantaorderv1.model.NoviceStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Everything the lesson detail page shows: the lesson, its class, the new-semester class and its
 * course, the lesson comments and exercise replies with their sort orders, the extra list and the
 * novice status. Saved to and restored from the fragment state as JSON.
 */
public class ClassLessonDataHelper extends LessonDetailDataHelper {

    /**
     * Starting value of both sort orders here and of the inherited sort types.
     */
    public static final String ORDER_DEFAULT = "default";

    private Lesson lesson;
    private ClassDetail classDetail;
    private ClassDetail newSemesterClass;
    private CourseDetail course;
    private NoviceStatus noviceStatus;
    private List<LessonExtraItem> extraList;
    private List<LessonComment> commentList = new ArrayList<>();
    private List<ExerciseReply> exerciseReplyList = new ArrayList<>();
    /**
     * This is not the list size: it is set by setExerciseReplyCount and lowered by one for each
     * deleted reply, never below zero.
     */
    private int exerciseReplyCount;
    private boolean exerciseReplyTab;
    private String commentOrder = ORDER_DEFAULT;
    private String exerciseReplyOrder = ORDER_DEFAULT;

    {
        // Keeps the inherited sort types equal to commentOrder and exerciseReplyOrder before any
        // setter runs.
        lessonCommentSortType = ORDER_DEFAULT;
        exerciseSortType = ORDER_DEFAULT;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
        // stats is rebuilt from the given lesson on each call.
        stats = GsonUtils.fromJson(lesson, Article.class);
    }

    public ClassDetail getClassDetail() {
        return classDetail;
    }

    public void setClassDetail(ClassDetail classDetail) {
        this.classDetail = classDetail;
        lessonComment = GsonUtils.fromJson(classDetail, Course2.class);
    }

    public ClassDetail getNewSemesterClass() {
        return newSemesterClass;
    }

    public void setNewSemesterClass(ClassDetail newSemesterClass) {
        this.newSemesterClass = newSemesterClass;
    }

    public CourseDetail getCourse() {
        return course;
    }

    public void setCourse(CourseDetail course) {
        this.course = course;
    }

    public NoviceStatus getNoviceStatus() {
        return noviceStatus;
    }

    public void setNoviceStatus(NoviceStatus noviceStatus) {
        this.noviceStatus = noviceStatus;
    }

    public void setExtraList(List<LessonExtraItem> extraList) {
        this.extraList = extraList;
    }

    public boolean isExerciseReplyTab() {
        return exerciseReplyTab;
    }

    public void setExerciseReplyTab(boolean exerciseReplyTab) {
        this.exerciseReplyTab = exerciseReplyTab;
        // The inherited exerciseMode follows the tab flag.
        exerciseMode = exerciseReplyTab;
    }

    public String getCommentOrder() {
        return commentOrder;
    }

    public void setCommentOrder(String commentOrder) {
        this.commentOrder = commentOrder;
        // The inherited lessonCommentSortType is kept equal to commentOrder, and
        // setExerciseReplyOrder does the same for exerciseSortType.
        lessonCommentSortType = commentOrder;
    }

    public String getExerciseReplyOrder() {
        return exerciseReplyOrder;
    }

    public void setExerciseReplyOrder(String exerciseReplyOrder) {
        this.exerciseReplyOrder = exerciseReplyOrder;
        exerciseSortType = exerciseReplyOrder;
    }

    public void setComments(List<LessonComment> list) {
        // A copy is kept, so later changes to the caller's list do not reach the rows. A null list
        // gives an empty one.
        commentList = list == null ? new ArrayList<LessonComment>() : new ArrayList<>(list);
        updateRows();
    }

    /**
     * Appends the comments not yet in the list; true when any was added.
     */
    public boolean addComments(List<LessonComment> list) {
        boolean added = false;
        if (list != null) {
            for (LessonComment comment : list) {
                // Example: with ids a and b loaded and incoming b, c, c, b is skipped and the
                // first c is added. The second c is then found, so only one c is appended and true
                // is returned. A comment with a null id is never found, so it is always appended.
                if (comment != null && findComment(comment.getId()) == null) {
                    commentList.add(comment);
                    added = true;
                }
            }
        }
        // Rows are rebuilt even when nothing was added.
        updateRows();
        return added;
    }

    public void setExerciseReplies(List<ExerciseReply> list) {
        exerciseReplyList = list == null ? new ArrayList<ExerciseReply>() : new ArrayList<>(list);
        updateRows();
    }

    public void setExerciseReplyCount(int count) {
        exerciseReplyCount = count;
        // The inherited count mirrors the reply count.
        this.count = count;
    }

    public int getExerciseReplyCount() {
        return exerciseReplyCount;
    }

    /**
     * Appends the replies not yet in the list; true when any was added.
     */
    public boolean addExerciseReplies(List<ExerciseReply> list) {
        boolean added = false;
        if (list != null) {
            for (ExerciseReply reply : list) {
                if (reply != null && findReply(reply.getId()) == null) {
                    exerciseReplyList.add(reply);
                    added = true;
                }
            }
        }
        updateRows();
        return added;
    }

    /**
     * True when the liked comment or reply is in the list, so its row needs redrawing.
     */
    public boolean updateSupport(boolean isExerciseReply, String targetId, boolean supported) {
        // Neither list changes here. The result depends only on whether targetId is in the reply
        // list or the comment list.
        return isExerciseReply ? findReply(targetId) != null : findComment(targetId) != null;
    }

    /**
     * Returns the comment or reply that was marked, or null when it is not in the lists.
     */
    public Object updateStickyOrSelected(String commentId, boolean sticky, boolean selected) {
        // Comments are searched first, so an id present in both lists returns the comment.
        LessonComment comment = findComment(commentId);
        if (comment != null) {
            return comment;
        }
        return findReply(commentId);
    }

    /**
     * A deleted comment is removed; true when the list changed.
     */
    public boolean applyEvent(LessonCommentChangedEvent event) {
        if (event.isDeleted()) {
            return removeComment(event.getCommentId());
        }
        // A created comment returns false and changes nothing.
        return false;
    }

    public boolean applyEvent(CommentReplyChangedEvent event) {
        // Nothing changes here. The result is true only when the reply's parent comment is loaded,
        // whether the reply was created or deleted.
        return findComment(event.getCommentId()) != null;
    }

    /**
     * A deleted reply is removed and the count lowered; true when the list changed.
     */
    public boolean applyEvent(ExerciseReplyChangedEvent event) {
        if (event.isDeleted()) {
            // An iterator is used so the match can be removed during the walk. Only the first
            // reply with that id is removed.
            Iterator<ExerciseReply> iterator = exerciseReplyList.iterator();
            while (iterator.hasNext()) {
                ExerciseReply reply = iterator.next();
                if (reply != null && TextUtils.equals(reply.getId(), event.getReplyId())) {
                    iterator.remove();
                    updateRows();
                    // Example: a count of 3 becomes 2 in both exerciseReplyCount and the inherited
                    // count. At 0, nothing is written.
                    if (exerciseReplyCount > 0) {
                        count = --exerciseReplyCount;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public boolean applyEvent(ExerciseReplyCommentChangedEvent event) {
        // Nothing changes here. The event's comment id is looked up among the loaded exercise
        // replies.
        return findReply(event.getCommentId()) != null;
    }

    public void clear() {
        lesson = null;
        classDetail = null;
        newSemesterClass = null;
        course = null;
        noviceStatus = null;
        extraList = null;
        commentList.clear();
        exerciseReplyList.clear();
        // Rebuilding after the clear empties the inherited lists too. The sort orders and the tab
        // flag keep their values.
        updateRows();
        exerciseReplyCount = 0;
    }

    /**
     * The adapter's rows read the lists in the list models; they are rebuilt after each change.
     */
    private void updateRows() {
        // New lists are built and assigned on each call rather than edited in place, converting
        // every comment to a Topic and every reply to an ExerciseComment.
        List<Topic> topics = new ArrayList<>();
        for (LessonComment comment : commentList) {
            topics.add(GsonUtils.fromJson(comment, Topic.class));
        }
        lessonComments = topics;
        List<ExerciseComment> exerciseComments = new ArrayList<>();
        for (ExerciseReply reply : exerciseReplyList) {
            exerciseComments.add(GsonUtils.fromJson(reply, ExerciseComment.class));
        }
        exerciseReplies = exerciseComments;
    }

    private LessonComment findComment(String id) {
        if (id == null || commentList == null) {
            return null;
        }
        for (LessonComment comment : commentList) {
            // A linear scan that returns the first match. A null id finds nothing.
            if (comment != null && id.equals(comment.getId())) {
                return comment;
            }
        }
        return null;
    }

    private ExerciseReply findReply(String id) {
        if (id == null || exerciseReplyList == null) {
            return null;
        }
        for (ExerciseReply reply : exerciseReplyList) {
            if (reply != null && id.equals(reply.getId())) {
                return reply;
            }
        }
        return null;
    }

    private boolean removeComment(String id) {
        LessonComment comment = findComment(id);
        // remove runs only when the id was found, and rows are rebuilt either way.
        boolean removed = comment != null && commentList.remove(comment);
        updateRows();
        return removed;
    }
}
