/*
 * Binds one exercise reply, held in data as an ExerciseComment, to the shared
 * ClassBaseCommentViewHolder layout. Each override casts data and reads a single field, so the
 * base class can draw author, voice, pictures, counts, like and sticky state. Clicks lead to the
 * detail page, a like-state event on RxBus, the reply composer or sharing. bindExerciseReply must
 * run first, because the overrides return null or 0 before data is set and createCommentAdapter
 * throws.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.util.SparseBooleanArray
import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.Course2
import com.veltadex.api.v2.model.Exercise
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.model.Reply
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.controller.account.AccountHelper
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.controller.share.ClassShareHelper
import com.veltadex.fanta.feature.smallclass.model2.FilterCommentState
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassSecondaryCommentBaseAdapter
import com.veltadex.fanta.feature.smallclass.view.adapter.HomeworkCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassExerciseDetailFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassHomeworkReplyFrament

/**
 * 描述:   作业回复列表各项 Holder
 * @param pictureUrls 图片 url 集合，用于构造评论 Adapter
 * @param fromTeacher 传给作业详情页及评论 Adapter
 */
open class ExerciseReplyViewHolder(itemView: View,
                                   textSize: Int,
                                   isSimplified: Boolean = false,
                                   saAppViewScreenHelper: ReferrerTracker,
                                   private val pictureUrls: List<String>? = null,
                                   private val fromTeacher: Boolean = false,
                                   startedVoicePositions: SparseBooleanArray? = null) :
        ClassBaseCommentViewHolder<ExerciseComment, Reply, HomeworkCommentAdapter>(itemView, textSize, isSimplified, saAppViewScreenHelper, startedVoicePositions) {

    /**
     * The Exercise from the last bind; onReplyClick passes its description to the reply composer.
     */
    private var exerciseReplyInfo: Exercise? = null

    /**
     * Stores the course in the base class's comment field and the reply in data. super.bind(false)
     * then reads every override below, so the fields must be set first.
     */
    fun bindExerciseReply(course: Course2?, exercise: Exercise?, exerciseReply: ExerciseComment, hideDivider: Boolean) {
        // data 为 ExerciseComment
        this.comment = course
        this.exerciseReplyInfo = exercise
        data = exerciseReply
        this.hideDivider = hideDivider
        super.bind(false)
    }

    override val voiceId: String? get() {
        // data is declared in the base class, so each getter casts it as nullable; before the
        // first bind these return null.
        return (data as ExerciseComment?)?.id
    }

    override val user: Account? get() {
        return (data as ExerciseComment?)?.account
    }

    override val isLecturer: Boolean? get() {
        // True when the reply's accountId equals the current user id, and also when both are null.
        return (data as ExerciseComment?)?.accountId == AccountHelper.getInstance().userId
    }

    override val isStick: Boolean? get() {
        return (data as ExerciseComment?)?.isSticky
    }

    override val content: String? get() {
        return (data as ExerciseComment?)?.content
    }

    override val voiceUrl: String? get() {
        return (data as ExerciseComment?)?.voice?.id
    }

    override
    fun onVoiceReset() {
        voiceBubble?.bindClassVoice(data as ExerciseComment?)
    }

    override val voiceDuration: Int? get() {
        return (data as ExerciseComment?)?.voice?.duration
    }

    override val pictures: List<String>? get() {
        return (data as ExerciseComment?)?.images
    }

    override val learnedDays: Int? get() {
        return (data as ExerciseComment?)?.learnedDaysCount
    }

    override val isShareable: Boolean? get() {
        return (data as ExerciseComment?)?.accountId == AccountHelper.getInstance().userId
    }

    override val date: String? get() {
        return (data as ExerciseComment?)?.formatDateCreated
    }

    /**
     * A missing reply or count becomes 0, so the base class never sees null here.
     */
    override val replyCount: Int get() {
        return (data as ExerciseComment?)?.commentsCount ?: 0
    }

    override val commentCount: Int get() {
        return (data as ExerciseComment?)?.replies?.size ?: 0
    }

    override val isLiked: Boolean? get() {
        return (data as ExerciseComment?)?.isLiked
    }

    override val isAnonymous: Boolean? get() {
        return (data as ExerciseComment?)?.isSticky
    }

    override val likingCount: Int get() {
        return (data as ExerciseComment?)?.likingsCount ?: 0
    }

    /**
     * Each read builds a new adapter instead of caching one.
     */
    override val commentAdapter: HomeworkCommentAdapter get() {
        return createCommentAdapter()
    }

    override val sourceId: String get() {
        return "exercise_reply"
    }

    open fun createCommentAdapter(): HomeworkCommentAdapter {
        // The non-null assertion throws if data has not been bound yet.
        return HomeworkCommentAdapter(viewType, data!! as ExerciseComment, isSimplified, saAppViewScreenHelper, pictureUrls, fromTeacher)
    }

    override val isExcellent: Boolean? get() {
        return (data as ExerciseComment?)?.isSelected
    }

    override fun onContentClick() {
        // 打开作业回复详情页
        val replyId = (data as ExerciseComment?)?.id
        // A null or empty id leaves the click without effect.
        if (replyId != null && replyId.length > 0) {
            ClassExerciseDetailFragment.newInstance(replyId, fromTeacher).postEventWithoutContext()
        }
    }

    override
    fun onLikeClick() {
        val targetId = (data as ExerciseComment?)?.targetId
        val commentId = (data as ExerciseComment?)?.id
        val isLiked = (data as ExerciseComment?)?.isLiked
        // Posts only when the target id, the comment id and the like flag are all present. The
        // event carries the current like state as read, without toggling it.
        if (targetId != null && targetId.length > 0 &&
                commentId != null && commentId.length > 0 &&
                isLiked!=null) {
            RxBus.post(FilterCommentState(viewType, sourceId, targetId, commentId, isLiked))
        }
    }

    override
    fun onReplyClick() {
        // Opens the homework reply composer with the target id, this reply's id, its content,
        // voice permission, the author's nickname and the exercise description.
        CreateClassHomeworkReplyFrament.newInstance((data as ExerciseComment?)?.targetId, voiceId, voiceId,
                content, isVoiceReplyEnabled(),user?.nickname,exerciseReplyInfo?.description).postEventWithoutContext()
    }

    override
    fun onShareClick() {
        // A null selection flag is shared as not excellent.
        ClassShareHelper.INSTANCE.shareExercise(isExcellent ?: false, comment, data as ExerciseComment?, saAppViewScreenHelper)
    }

    // 课程支持语音回复，且当前用户是回复作者本人、嘉宾或主讲人
    private fun isVoiceReplyEnabled(): Boolean {
        // Voice replies need the course setting turned on, and the current user must also be the
        // reply's author, a guest or the presenter. A null course turns them off.
        return comment?.settings?.isSupportVoiceReply == true && (AccountHelper.getInstance().userId == (data as ExerciseComment?)?.accountId || comment?.isGuest == true || comment?.isPresenter == true)
    }
}
