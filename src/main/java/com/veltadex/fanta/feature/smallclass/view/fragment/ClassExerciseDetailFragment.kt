/*
 * Shows one exercise reply on a comment-detail screen built on ClassCommentDetailBaseFragment,
 * typed to ExerciseComment. fetchCommentDetail loads the reply, which is then read back as
 * dataHelper.item. The like handler and the sticky/select handler change that object in place.
 * onCommentAction then redraws the view holder at adapter position 0. initData adds an RxBus
 * subscription so that LessonEntry events for this reply replace its second-level replies and
 * comment count.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.veltadex.api.fantaclassv1.Fantaclassv1NetManager
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.client.v2.service.ExerciseService
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.LessonEntry
import com.veltadex.fanta.feature.smallclass.view.adapter.ExerciseCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.viewholder.ExerciseReplyViewHolder
import java.lang.reflect.Type
import rx.Observable
import rx.schedulers.Schedulers

class ClassExerciseDetailFragment : ClassCommentDetailBaseFragment<ExerciseComment, ExerciseCommentAdapter>() {

    companion object {
        /**
         * 答题区
         *
         * @param exerciseReplyId 回复id
         * @param isFromNovice 是否来自新手专用入口
         */
        @JvmStatic
        fun newInstance(exerciseReplyId: String, isFromNovice: Boolean = false): ClassExerciseDetailFragment {
            // The arguments are stored under the keys "comment-id" and "is_from_novice", and
            // isFromNovice defaults to false when the caller leaves it out.
            val args = Bundle().apply {
                putString("comment-id", exerciseReplyId)
                putBoolean("is_from_novice", isFromNovice)
            }
            return ClassExerciseDetailFragment().apply {
                arguments = args
            }
        }
    }

    override fun refererId(): String? {
        // Returns "-1" when no reply is loaded yet or when its targetId is null.
        return dataHelper?.item?.targetId ?: "-1"
    }

    override val dataType: Type get() {
        return ExerciseComment::class.java
    }

    override fun exerciseId(model: ExerciseComment): String? {
        return model?.targetId
    }

    /**
     * Returns true only when commentId matches the loaded reply's id. Any other id, or no loaded
     * reply, leaves everything unchanged and returns false.
     */
    override fun updateCommentState(commentId: String, isSticky: Boolean, isSelected: Boolean): Boolean {
        val reply = dataHelper?.item
        // 答题区
        if (reply != null && reply.id == commentId) {
            reply.isSticky = isSticky// 置顶
            reply.isSelected = isSelected// 优选
            return true
        }
        return false
    }

    override fun setSupportState(commentId: String, isLiked: Boolean): ExerciseComment? {
        // 答题区
        val reply = dataHelper?.item
        if (reply != null && reply.id == commentId) {
            // 是否已赞
            reply.isLiked = isLiked
            // 获取当前赞数
            var supportCount = reply.likingsCount ?: 0
            if (isLiked) {
                // 如果是点赞
                supportCount++
            } else {
                supportCount--
            }
            // A null count counts as 0, and the stored value never drops below 0. For example, a
            // null count that is unliked gives -1, which is stored as 0, and a count of 5 that is
            // liked gives 6.
            reply.likingsCount = if (supportCount < 0) 0 else supportCount
            return reply
        }
        return null
    }

    override fun onCommentAction(viewType: String) {
        if (adapter != null) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // Only adapter position 0 is checked. If that holder is not currently bound,
                // findViewHolderForAdapterPosition returns null and no view is refreshed.
                val first = 0
                val viewHolder = recyclerView?.findViewHolderForAdapterPosition(first)
                // 判断是否是 Comment
                if (viewHolder is ExerciseReplyViewHolder) {
                    // Any viewType string other than these three is ignored.
                    when (viewType) {
                        "support" -> viewHolder.updateSupport()
                        "sticky-or-select" -> viewHolder.updateStickyOrSelect()
                        "secondary-comment" -> viewHolder.updateSecondaryComments()
                    }
                }
            }
        }
    }

    override fun fetchCommentDetail(): Observable<ExerciseComment> {
        // The request is subscribed on the io scheduler, and this method does not choose the
        // thread that results are observed on.
        return Fantaclassv1NetManager.getInstance().createService(ExerciseService::class.java)
                .getExerciseReply(null, commentId)
                .subscribeOn(Schedulers.io())
    }

    override fun columnId(model: ExerciseComment): String? {
        return model?.columnId
    }

    override val pageKey: String get() = "exercise_reply"

    override fun isEnabled(): String {
        return "exercise_reply"
    }

    override fun createAdapter(): ExerciseCommentAdapter {
        // dataHelper!! throws if dataHelper is still null when the adapter is created, so it must
        // be set first.
        return ExerciseCommentAdapter(pageId, dataHelper!!, tracker, isFromNovice)
    }

    fun getLessonId(): String {
        // Always returns "-1" and does not depend on the loaded reply.
        return "-1"
    }

    override fun getInitialMessage(): String? {
        return "作业详情"
    }

    override fun initData() {
        super.initData()
        // 只处理与当前回复对应的事件
        addSubscription(bindLifecycle(RxBus.toObservable(LessonEntry::class.java))
                .filter { lessonId ->
                    dataHelper?.item?.id == lessonId.title
                }
                .subscribe({ lessonEntry ->
                    val comment = lessonEntry.course
                    // Both fields are overwritten, and they become null when the event has no
                    // course, before the position-0 holder is asked to redraw its second-level
                    // comments.
                    dataHelper?.item?.replies = comment?.replies//刷新二级评论的列表回复
                    dataHelper?.item?.commentsCount = comment?.commentsCount//刷新二级评论的评论数
                    onCommentAction("secondary-comment")
                }, { IgnoreThrowableAction() }))
    }

}
