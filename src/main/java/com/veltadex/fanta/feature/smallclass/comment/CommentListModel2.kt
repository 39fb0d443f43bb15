/*
 * Holds the state behind a comment screen: the paged lesson comments in items, a separate list of
 * exercise replies, stats, sort types and a mode flag. Event handlers call the add and update
 * methods, which either change the first entry whose id matches or insert a new entry. Each of
 * these methods returns true only when it changed or inserted something, so the caller can tell
 * whether a refresh is needed. Like-state updates are routed by exerciseMode, while vote updates
 * are routed by a flag passed in by the caller.
 */
package com.veltadex.fanta.feature.smallclass.comment

import android.util.SparseBooleanArray
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.model.MediaFile
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.Topic
import com.veltadex.api.model2.Course
import com.veltadex.coupon.api.model.PaidStatus
import com.veltadex.fanta.common.model.paging.DataList
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentRequest
import com.veltadex.fanta.feature.smallclass.model2.CommentRequest
import com.veltadex.fanta.feature.smallclass.model2.CourseRef
import com.veltadex.fanta.feature.smallclass.model2.LessonEntry

/**
 * Paged lesson comments live in items. Exercise replies, stats and sort/mode state sit
 * alongside, and the update methods return true only when something changed.
 */
class CommentListModel2(
        var lessonComment: Course2? = null,
        var exerciseComment: Course2? = null,
        var commentPage: Course? = null,
        var stats: Article? = null,
        var exerciseReplies: MutableList<ExerciseComment>? = ArrayList(),
        var count: Int? = null,
        var lessonCommentSortType: String = "hot",
        var exerciseSortType: String = "hot",
        var exerciseMode: Boolean = false,
        var replies: MutableList<MediaFile>? = null,
        var commentSource: PaidStatus? = null,
        expandedPositions: SparseBooleanArray? = SparseBooleanArray()
) : DataList<Topic>() {

    /**
     * Only this class can reassign it, and clear() sets it to null, so readers must handle null
     * after a clear.
     */
    var expandedPositions: SparseBooleanArray? = expandedPositions
        private set

    override fun clear() {
        super.clear()
        stats = null
        lessonComment = null
        commentPage = null
        exerciseComment = null
        // Each list is emptied before the reference is dropped, so any other holder of the same
        // list object also sees it empty.
        exerciseReplies?.clear()
        exerciseReplies = null
        replies?.clear()
        replies = null
        commentSource = null
        expandedPositions = null
    }


    /**
     * Copies the current replies, appends the incoming ones and swaps in the copy, so the old list
     * object is left unchanged. For example, 3 held plus 2 incoming gives a new 5-element list.
     * Null or empty input returns false and changes nothing.
     */
    fun appendExerciseReplies(exerciseComments: List<ExerciseComment>?): Boolean {
        if (exerciseComments != null && !exerciseComments.isEmpty()) {
            val current = exerciseReplies
            val newList = if (current != null)
                ArrayList(current)
            else
                ArrayList<ExerciseComment>()
            val result = newList.addAll(exerciseComments)
            if (result) {
                exerciseReplies = newList
                return true
            }
        }
        return false
    }

    fun updateLikeState(commentId: String, isVoting: Boolean, isVoted: Boolean): Boolean {
        // exerciseMode picks which list gets searched: exercise replies or lesson comments in
        // items.
        return if (exerciseMode) {
            updateExerciseLike(commentId, isVoting, isVoted)
        } else
            updateLessonCommentLike(commentId, isVoting, isVoted)
    }


    /**
     * Only the first reply with a matching id is changed: isSticky takes isVoting and isSelected
     * takes isVoted. A null list, an empty list or no match returns false.
     */
    private fun updateExerciseLike(commentId: String?, isVoting: Boolean, isVoted: Boolean): Boolean {
        exerciseReplies?.let {
            if (it.isNotEmpty()) {
                for (exerciseComment in it) {
                    if (commentId == exerciseComment?.id) {
                        exerciseComment.isSticky = isVoting
                        exerciseComment.isSelected = isVoted
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Follows the same first-match rule as updateExerciseLike, but searches the paged lesson
     * comments.
     */
    private fun updateLessonCommentLike(commentId: String?, isVoting: Boolean, isVoted: Boolean): Boolean {
        if (items != null && !items.isEmpty()) {
            for (topic in items) {
                if (commentId == topic?.id) {
                    topic.isSticky = isVoting
                    topic.setIsSelected(isVoted)
                    return true
                }
            }
        }
        return false
    }

    /**
     * The caller's isExerciseReply flag picks the list here; exerciseMode plays no part in this
     * choice.
     */
    fun updateCommentVote(isExerciseReply: Boolean, commentId: String, toVote: Boolean): Boolean {
        return if (isExerciseReply)
            toggleExerciseReplyVote(commentId, toVote)
        else
            toggleLessonCommentVote(commentId, toVote)
    }

    /**
     * Sets the liked flag and moves the count by one, treating a null count as 0.
     */
    private fun toggleLessonCommentVote(commentId: String?, toVote: Boolean): Boolean {
        if (items != null && !items.isEmpty()) {
            for (topic in items) {
                if (commentId == topic?.id) {
                    topic.isLiked = toVote
                    val voteCount = if (toVote) (topic.likingsCount ?: 0) + 1 else (topic.likingsCount ?: 0) - 1
                    // The count is clamped at zero: a count of 0 with toVote false gives -1, which
                    // is stored as 0, while a count of 4 with toVote true gives 5.
                    topic.likingsCount = if (voteCount < 0) 0 else voteCount
                    return true
                }
            }
        }
        return false
    }

    /**
     * Applies the same vote and clamping rule as toggleLessonCommentVote, but to exercise replies.
     */
    private fun toggleExerciseReplyVote(commentId: String?, toVote: Boolean): Boolean {
        exerciseReplies?.let {
            if (!it.isEmpty()) {
                for (exerciseComment in it) {
                    if (commentId == exerciseComment?.id) {
                        exerciseComment.isLiked = toVote
                        val voteCount = if (toVote) (exerciseComment.likingsCount ?: 0) + 1 else (exerciseComment.likingsCount ?: 0) - 1
                        exerciseComment.likingsCount = if (voteCount < 0) 0 else voteCount
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * New comments go to the top of the list. When items is empty it is replaced by a one-element
     * list. A request with no textComment returns false.
     */
    fun addLessonComment(classCommentRequest: ClassCommentRequest?): Boolean {
        classCommentRequest?.let {
            val comment = it.textComment
            if (comment != null) {
                if (items != null && items.isEmpty()) {
                    items = ArrayList(listOf(comment))
                } else {
                    items?.add(0, comment)
                }
                // The total is bumped only when stats is set, and a null count is treated as 0.
                stats?.commentsCount = (stats?.commentsCount ?: 0) + 1
                return true
            }
        }
        return false
    }

    /**
     * The new reply is prepended. A null or empty list is replaced by a one-element list. When
     * stats.exercise exists, its replies count goes up by one and the exercise is marked done.
     */
    fun addExerciseReply(courseRef: CourseRef?): Boolean {
        val exerciseComment = courseRef?.course
        exerciseComment?.let {
            if (exerciseReplies.isNullOrEmpty()) {
                exerciseReplies = ArrayList(listOf(it))
            } else {
                exerciseReplies?.add(0, it)
            }
            stats?.exercise?.repliesCount = (stats?.exercise?.repliesCount ?: 0) + 1
            stats?.exercise?.isDone = true
            return true
        }
        return false
    }

    fun addReplyToComment(commentRequest: CommentRequest?): Boolean {
        val commentId = commentRequest?.commentId
        // The request text is parsed as JSON into a Reply2, and a null parse result makes the
        // method return false.
        val reply = GsonUtils.fromJson(commentRequest?.textComment, Reply2::class.java)
        reply?.let {
            if (items != null && !items.isEmpty()) {
                for (topic in items) {
                    if (topic?.id == commentId) {
                        if (topic.replies == null) {
                            topic.replies = ArrayList(listOf(it))
                        } else {
                            // Nested replies are added at the end, unlike top-level comments,
                            // which are prepended.
                            topic.replies.add(it)
                        }
                        // commentsCount on the parent topic is raised by one, with null counted as
                        // 0.
                        topic.commentsCount = (topic.commentsCount ?: 0) + 1
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Copies the event's replies and commentsCount onto the exercise reply with the same id,
     * replacing that reply's previous values.
     */
    fun updateExerciseReply(event: LessonEntry): Boolean {
        val exerciseReply = event.course
        val replies = exerciseReply?.replies
        val count = exerciseReply?.commentsCount
        //this means the exercise reply model is empty ,just add it , do not need to traversal
        exerciseReplies?.let {
            if (it.isNotEmpty()) {
                for (ec in exerciseReplies!!) {
                    if (ec?.id == exerciseReply.id) {
                        ec?.replies = replies
                        ec?.commentsCount = count
                        return true
                    }
                }
                // A non-empty list without the id returns false and nothing is added. Only a null
                // or empty list reaches the assignment below, which makes the event's reply the
                // single entry.
                return false
            }
        }
        exerciseReplies = ArrayList(listOf(exerciseReply))
        return true
    }

}
