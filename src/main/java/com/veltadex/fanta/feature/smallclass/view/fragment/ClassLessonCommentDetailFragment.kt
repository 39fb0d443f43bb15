/*
 * Shows one lesson comment, held as a Topic, on the shared comment-detail screen from
 * ClassCommentDetailBaseFragment. fetchCommentDetail calls the reply-list service and turns the
 * result into a Topic with GsonUtils, which is then read back as dataHelper.item. Like,
 * sticky/select and new-reply updates change that Topic in place, then call onCommentAction so the
 * view holder at adapter position 0 redraws. initData listens on RxBus for CommentRequest events
 * aimed at this comment, parses their JSON text as a Reply2, and hands it to appendReply.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.veltadex.api.fantaclassv1.Fantaclassv1NetManager
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.Topic
import com.veltadex.api.client.v2.service.CommentService
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.CommentRequest
import com.veltadex.fanta.feature.smallclass.view.adapter.LessonCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassLessonCommentViewHolder
import java.lang.reflect.Type
import rx.Observable
import rx.schedulers.Schedulers

class ClassLessonCommentDetailFragment : ClassCommentDetailBaseFragment<Topic, LessonCommentAdapter>() {

    companion object {
        /**
         * 课程回复区
         *
         * @param commentId 课程回复区id
         * @param isFromNovice 是否来自新手专用入口
         */
        @JvmStatic
        fun newInstance(commentId: String, isFromNovice: Boolean): ClassLessonCommentDetailFragment {
            // The arguments are stored under the keys "comment-id" and "is_from_novice". Unlike
            // the exercise variant, isFromNovice has no default here.
            val args = Bundle().apply {
                putString("comment-id", commentId)
                putBoolean("is_from_novice", isFromNovice)
            }
            return ClassLessonCommentDetailFragment().apply {
                arguments = args
            }
        }
    }

    override fun refererId(): String? {
        // Returns "-1" when no Topic is loaded yet or when its targetId is null.
        return dataHelper?.item?.targetId ?: "-1"
    }

    override val dataType: Type get() {
        return Topic::class.java
    }

    override fun lessonId(model: Topic): String? {
        return model?.targetId
    }

    override fun updateCommentState(commentId: String, isSticky: Boolean, isSelected: Boolean): Boolean {
        val reply = dataHelper?.item
        // Returns true only when commentId matches the loaded Topic's id, and any other id leaves
        // it unchanged.
        if (reply != null && reply.id == commentId) {// 课程回复区
            reply.isSticky = isSticky// 置顶
            reply.setIsSelected(isSelected)// 优选
            return true
        }
        return false
    }

    override fun setSupportState(commentId: String, isLiked: Boolean): Topic? {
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
            // A null count counts as 0, and the result is kept at 0 or above. For example, 0
            // unliked gives -1, which is stored as 0, and 2 liked gives 3.
            reply.likingsCount = if (supportCount < 0) 0 else supportCount
            return reply
        }
        return null
    }

    override fun onCommentAction(viewType: String) {
        if (adapter != null) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val first = 0
                // Only the holder at adapter position 0 is checked. If it is not currently bound,
                // the lookup returns null and nothing is redrawn.
                val viewHolder = recyclerView?.findViewHolderForAdapterPosition(first)
                // 判断是否是 Comment
                if (viewHolder is ClassLessonCommentViewHolder) {
                    when (viewType) {
                        "support" -> viewHolder.updateSupport()
                        "sticky-or-select" -> viewHolder.updateStickyOrSelect()
                        "secondary-comment" -> viewHolder.updateSecondaryComments()
                    }
                }
            }
        }
    }

    override fun fetchCommentDetail(): Observable<Topic> {
        // The service result goes through GsonUtils.fromJson to produce the Topic, and the work is
        // subscribed on the io scheduler.
        return Fantaclassv1NetManager.getInstance().createService(CommentService::class.java)
                .listCommentReplies(null, commentId, null, null, null, null)
                .map { post2 -> GsonUtils.fromJson(post2, Topic::class.java) }
                .subscribeOn(Schedulers.io())
    }

    override fun columnId(model: Topic): String? {
        return model?.columnId
    }

    override val pageKey: String get() = "lesson_comment"

    override fun isEnabled(): String {
        return "lesson_comment"
    }

    override fun createAdapter(): LessonCommentAdapter {
        // dataHelper!! throws if dataHelper is still null when the adapter is built.
        return LessonCommentAdapter(pageId, dataHelper!!, tracker, isFromNovice)
    }

    override fun initData() {
        super.initData()
        // 只处理与当前评论对应的事件
        addSubscription(bindLifecycle(RxBus.toObservable(CommentRequest::class.java))
                .filter { commentThatNeedShimmer -> dataHelper?.item?.id == commentThatNeedShimmer.commentId }
                .subscribe({ commentThatNeedShimmer ->
                    val reply = GsonUtils.fromJson(commentThatNeedShimmer.textComment, Reply2::class.java)
                    // If textComment does not parse to a Reply2, the null result is skipped, so
                    // neither the list nor the count changes.
                    if (reply != null) {
                        appendReply(reply)
                    }
                }, { IgnoreThrowableAction() }))
    }

    /**
     * 将新回复加入回复列表，并把评论数加一
     */
    private fun appendReply(reply: Reply2) {
        val comment = dataHelper?.item
        if (comment != null) {
            // If the Topic's replies list is null, the new reply is not stored, but the count
            // below still goes up.
            comment.replies?.add(reply)
        }
        comment?.let {
            // A null commentsCount starts from 0, so the first reply sets it to 1, and a count of
            // 3 becomes 4.
            var repliedCount = it.commentsCount ?: 0
            repliedCount++
            it.commentsCount = repliedCount
        }
        // This runs whether or not a Topic is loaded, so every parsed reply asks the position-0
        // holder to refresh its second-level comments.
        onCommentAction("secondary-comment")
    }
}
