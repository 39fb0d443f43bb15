/*
 * Adapts a Topic lesson comment to the row contract of ClassBaseCommentViewHolder. Each property
 * override either reads a field from `data` cast to Topic, or returns a fixed null or false for
 * features these comments do not carry. bindComment must run before anything else: it stores the
 * course, the topic and the divider flag, then hands off to the base class's bind. Taps leave the
 * holder in three ways: content opens a detail fragment, like posts a FilterCommentState on RxBus,
 * and reply opens a second-level comment fragment. Nested replies are shown through a
 * LessonSecondaryCommentAdapter.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.util.SparseBooleanArray
import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.Course2
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.Topic
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.FilterCommentState
import com.veltadex.fanta.feature.smallclass.view.adapter.LessonSecondaryCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonCommentDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonSecondCommentFragment

/**
 * replyEnabled is used three times: it is forwarded to the detail fragment and to the child
 * adapter, and it is exposed as isLargePictureMode.
 */
class ClassLessonCommentViewHolder(itemView: View, viewType: Int, simplified: Boolean, saAppViewScreenHelper: ReferrerTracker, private val tags: List<String>? = null,
                                   private val replyEnabled: Boolean, array: SparseBooleanArray? = null)
    : ClassBaseCommentViewHolder<Topic, Reply2, LessonSecondaryCommentAdapter>(itemView, viewType, simplified, saAppViewScreenHelper, array) {

    override val voiceId: String?
        get() = (data as Topic?)?.id

    override val voiceUrl: String?
        get() = null

    override val isStick: Boolean?
        get() = (data as Topic?)?.isSticky

    override val isLecturer: Boolean?
        get() = null

    override val isAnonymous: Boolean?
        get() = (data as Topic?)?.isSticky

    override val isExcellent: Boolean
        get() = false

    override val isShareable: Boolean?
        get() = null

    override val user: Account?
        get() = (data as Topic?)?.account

    override val content: String?
        get() = (data as Topic?)?.content

    override val pictures: List<String>?
        get() = null

    override val learnedDays: Int?
        get() = null

    /**
     * Taken from the topic's commentsCount, converted with toInt; a null topic or null count gives
     * 0.
     */
    override val replyCount: Int
        get() = (data as Topic?)?.commentsCount?.toInt() ?: 0

    /**
     * Counts only the replies embedded in this Topic object, apart from commentsCount; a null
     * topic or null list gives 0.
     */
    override val commentCount: Int
        get() {
            val replyList = (data as Topic?)?.replies
            return if (replyList != null) replyList.size else 0
        }

    override val date: String?
        get() = (data as Topic?)?.formatDateCreated


    override val isLiked: Boolean?
        get() = (data as Topic?)?.isLiked

    override val likingCount: Int
        get() = (data as Topic?)?.likingsCount?.toInt() ?: 0
    
    override val isLargePictureMode: Boolean
        get() = replyEnabled

    /**
     * A fixed non-null value, so the `!!` applied to it in onLikeClick cannot fail.
     */
    override val sourceId: String?
        get() = "lesson_comment"

    /**
     * The three assignments come before super.bind, so whatever the base class reads while
     * binding, including these overrides, sees the new topic rather than the previous one.
     */
    fun bindComment(course: Course2?, comment: Topic, hideDivider: Boolean) {
        this.comment = course
        data = comment
        this.hideDivider = hideDivider
        super.bind(false)
    }

    override fun onContentClick() {
        val topicId = (data as Topic?)?.id
        // A null or empty topic id makes the tap do nothing.
        if (topicId != null && topicId.isNotEmpty()) {
            ClassLessonCommentDetailFragment.newInstance(topicId, replyEnabled)
                    .postEventWithoutContext()
        }
    }

    override fun onLikeClick() {
        val topic = (data as Topic?)
        val topicTargetId = topic?.targetId
        val topicId = topic?.id
        val topicLiked = topic?.isLiked
        // A tap is dropped unless targetId and id are non-empty and isLiked is known. The event
        // carries the current liked state, not a flipped one. For example, a liked topic posts
        // FilterCommentState(viewType, "lesson_comment", targetId, id, true).
        if (topicTargetId != null && topicTargetId.isNotEmpty()
                && topicId != null && topicId.isNotEmpty()
                && topicLiked != null) {
            RxBus.post(FilterCommentState(viewType, sourceId!!, topicTargetId, topicId, topicLiked))
        }
    }

    /**
     * The topic id, read through voiceId, fills two consecutive arguments; the quoted text and
     * author nickname come from the content and user overrides.
     */
    override fun onReplyClick() {
        CreateClassLessonSecondCommentFragment
                .newInstance(
                        (data as Topic?)?.targetId,
                        voiceId,
                        voiceId,
                        content,
                        user?.nickname)
                .postEventWithoutContext()
    }

    /**
     * A new adapter is built on every read of this property. `data` must already be set by
     * bindComment, or the `!!` throws.
     */
    override val commentAdapter: LessonSecondaryCommentAdapter get() {
        return LessonSecondaryCommentAdapter(viewType, (data!! as Topic),
                isSimplified, saAppViewScreenHelper, tags, replyEnabled)
    }
}
