/*
 * Shows one announcement comment and its replies by exposing a bound Post2 through the property
 * overrides of ClassBaseCommentViewHolder. bind stores the course, the Post2 and the divider flag
 * before handing off to the base bind. Reply, like and content clicks each turn the Post2's ids
 * into an event: either a fragment posted with postEventWithoutContext or a FilterCommentState on
 * RxBus.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.util.SparseBooleanArray
import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.Course2
import com.veltadex.api.model.Post2
import com.veltadex.api.model.Reply2
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.FilterCommentState
import com.veltadex.fanta.feature.smallclass.view.adapter.AnnouncementSecondaryCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassSecondaryCommentBaseAdapter
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementCommentDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementSecondCommentFragment

/**
 * Every getter casts data to Post2 and falls back to null, 0 or "" while no comment is
 * bound.
 */
class ClassAnnouncementReplyViewHolder(
        itemView: View,
        viewType: Int,
        simplified: Boolean,
        saAppViewScreenHelper: ReferrerTracker,
        private val imageUrls: List<String>? = null,
        collapsedStatus: SparseBooleanArray? = null
) : ClassBaseCommentViewHolder<Post2, Reply2, AnnouncementSecondaryCommentAdapter>(itemView, viewType, simplified, saAppViewScreenHelper, collapsedStatus) {

    /**
     * A constant source tag, which onLikeClick puts into FilterCommentState.
     */
    override val sourceId: String? get() {
        return "article_comment"
    }

    override val voiceUrl: String? get() {
        return null
    }

    override val voiceId: String? get() {
        return (data as Post2?)?.id
    }

    override val user: Account? get() {
        return (data as Post2?)?.account
    }

    override val learnedDays: Int? get() {
        return null
    }

    override val isLecturer: Boolean? get() {
        return null
    }

    override val isStick: Boolean? get() {
        return (data as Post2?)?.isSticky
    }

    override val isAnonymous: Boolean? get() {
        return (data as Post2?)?.isSticky
    }

    override val likingCount: Int get() {
        return (data as Post2?)?.likingsCount ?: 0
    }

    /**
     * replyCount is the commentsCount field, while commentCount counts only the replies list held
     * in the Post2. With commentsCount 7 and 2 loaded replies, they give 7 and 2.
     */
    override val replyCount: Int get() {
        return (data as Post2?)?.commentsCount ?: 0
    }

    override val commentCount: Int get() {
        return ((data as Post2?)?.replies)?.size ?: 0
    }

    override val isShareable: Boolean? get() {
        return null
    }

    override val isLiked: Boolean? get() {
        return (data as Post2?)?.isLiked
    }

    override val isExcellent: Boolean? get() {
        return false
    }

    /**
     * Builds a new adapter on every read, so each read returns a separate instance tied to the
     * current data.
     */
    override val commentAdapter: AnnouncementSecondaryCommentAdapter get() {
        return createCommentAdapter()
    }

    /**
     * data must already hold a Post2, as bind sets it, or the !! throws.
     */
    fun createCommentAdapter(): AnnouncementSecondaryCommentAdapter {
        return AnnouncementSecondaryCommentAdapter(
                viewType, data!! as Post2, isSimplified, saAppViewScreenHelper, imageUrls)
    }

    fun bind(
            course: Course2?,
            commentWithImage: Post2,
            hideDivider: Boolean) {
        // The fields are set before super.bind(false) runs, so anything the base bind reads from
        // them already reflects this comment.
        this.comment = course
        this.data = commentWithImage
        this.hideDivider = hideDivider
        super.bind(false)
    }

    override val date: String? get() {
        return (data as Post2?)?.formatDateCreated
    }

    override val content: String get() {
        return (data as Post2?)?.content ?: ""
    }

    override val pictures: MutableList<String>? get() {
        return (data as Post2?)?.images
    }

    override fun onReplyClick() {
        // Passes the Post2's targetId, then this comment's id in the next two slots, then its
        // content and the author nickname, to open the second-level comment form.
        val voiceId = (data as Post2?)?.targetId
        CreateClassAnnouncementSecondCommentFragment.newInstance(
                voiceId,
                this.voiceId,
                this.voiceId,
                content,
                user?.nickname
        ).postEventWithoutContext()
    }

    override fun onLikeClick() {
        val voiceId = (data as Post2?)?.targetId
        val commendId = (data as Post2?)?.id
        val isLiked = (data as Post2?)?.isLiked
        // Nothing is posted unless targetId and id are non-empty and isLiked is known. The state
        // sent is the current isLiked, not a toggled one.
        if (voiceId?.isNotEmpty() == true &&
                commendId?.isNotEmpty() == true &&
                isLiked != null) {
            val state = FilterCommentState(
                    viewType,
                    sourceId!!,
                    voiceId,
                    commendId,
                    isLiked
            )
            RxBus.post(state)
        }
    }

    override fun onContentClick() {
        val id = (data as Post2?)?.id
        // A missing or empty id opens nothing; otherwise the id opens the comment detail fragment.
        if (id != null && id.length > 0) {
            ClassAnnouncementCommentDetailFragment.newInstance(
                    (data as Post2?)!!.id
            ).postEventWithoutContext()
        }
    }
}
