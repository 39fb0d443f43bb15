package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.util.SparseBooleanArray
import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.Course2
import com.veltadex.api.model.Post2
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.FilterCommentState
import com.veltadex.fanta.feature.smallclass.view.adapter.AnnouncementSecondaryCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassSecondaryCommentBaseAdapter
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementCommentDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementSecondCommentFragment

/**
 * Every getter casts replyModel to Post2 and falls back to null, 0 or "" while no comment is
 * bound.
 */
class ClassAnnouncementReplyViewHolder(
        itemView: View,
        viewType: Int,
        simplified: Boolean,
        saAppViewScreenHelper: ReferrerTracker,
        private val imageUrls: List<String>? = null,
        collapsedStatus: SparseBooleanArray? = null
) : ClassBaseCommentViewHolder(itemView, viewType, simplified, saAppViewScreenHelper, collapsedStatus) {

    /**
     * The same fixed tag goes into FilterCommentState from onLikeClick.
     */
    override fun getSourceId(): String? {
        return "article_comment"
    }

    override fun getVoiceUrl(): String? {
        return null
    }

    override fun getVoiceId(): String? {
        return (replyModel as Post2?)?.id
    }

    override fun getUser(): Account? {
        return (replyModel as Post2?)?.account
    }

    override fun getLearnedDays(): Int? {
        return null
    }

    override fun getIsLecturer(): Boolean? {
        return null
    }

    override fun getIsStick(): Boolean? {
        return (replyModel as Post2?)?.isSticky
    }

    override fun getIsAnonymous(): Boolean? {
        return (replyModel as Post2?)?.isSticky
    }

    override fun getLikingCount(): Int {
        return (replyModel as Post2?)?.likingsCount ?: 0
    }

    override fun getReplyCount(): Int {
        return (replyModel as Post2?)?.commentsCount ?: 0
    }

    /**
     * Counts the replies embedded in this Post2 rather than commentsCount, e.g. three embedded
     * replies give 3 whatever the server total is.
     */
    override fun getCommentCount(): Int {
        return ((replyModel as Post2?)?.replies)?.size ?: 0
    }

    override fun getIsShareable(): Boolean? {
        return null
    }

    override fun getIsLiked(): Boolean? {
        return (replyModel as Post2?)?.isLiked
    }

    override fun getIsExcellent(): Boolean? {
        return false
    }

    override fun getCommentAdapter(): ClassSecondaryCommentBaseAdapter {
        return createCommentAdapter() as ClassSecondaryCommentBaseAdapter
    }

    /**
     * replyModel must already hold a Post2, as bind sets it, or the !! throws.
     */
    fun createCommentAdapter(): AnnouncementSecondaryCommentAdapter {
        return AnnouncementSecondaryCommentAdapter(
                viewType, replyModel!! as Post2, isSimplified,saViewHelper, imageUrls)
    }

    fun bind(
            course: Course2?,
            commentWithImage: Post2,
            hideDivider: Boolean) {
        // These setters run before super.bind(false) so the base binding works with this row's
        // comment and divider state.
        setComment(course)
        setReplyModel(commentWithImage)
        setHideDivider(hideDivider)
        super.bind(false)
    }

    override fun getDate(): String? {
        return (replyModel as Post2?)?.formatDateCreated
    }

    override fun getContent(): String {
        return (replyModel as Post2?)?.content ?: ""
    }

    override fun getPictures(): MutableList<String>? {
        return (replyModel as Post2?)?.images
    }

    override fun onReplyClick() {
        val voiceId = (replyModel as Post2?)?.targetId
        CreateClassAnnouncementSecondCommentFragment.newInstance(
                voiceId,
                getVoiceId(),
                getVoiceId(),
                getContent(),
                getUser()?.nickname
        ).postEventWithoutContext()
    }

    /**
     * No event is posted unless both ids are non-empty and the like state is known. The bus then
     * carries the view type and source tag with them.
     */
    override fun onLikeClick() {
        val voiceId = (replyModel as Post2?)?.targetId
        val commendId = (replyModel as Post2?)?.id
        val isLiked = (replyModel as Post2?)?.isLiked
        if (voiceId?.isNotEmpty() == true &&
                commendId?.isNotEmpty() == true &&
                isLiked != null) {
            val state = FilterCommentState(
                    viewType,
                    getSourceId(),
                    voiceId,
                    commendId,
                    isLiked
            )
            RxBus.post(state)
        }
    }

    override fun onContentClick() {
        val id = (replyModel as Post2?)?.id
        // A missing or empty id opens no detail page, so the !! below cannot fail.
        if (id != null && id.length > 0) {
            ClassAnnouncementCommentDetailFragment.newInstance(
                    (replyModel as Post2?)!!.id
            ).postEventWithoutContext()
        }
    }
}
