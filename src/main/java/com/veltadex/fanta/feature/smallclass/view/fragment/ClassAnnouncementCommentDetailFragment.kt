/*
 * Shows one announcement comment (a Post2) with its replies, using ClassCommentDetailBaseFragment
 * for loading and the list. The detail comes from a reply listing for the comment id, and
 * dataHelper holds the single Post2 that every later change edits. Likes, sticky/selected changes
 * and new replies each edit that object and then call onCommentAction, which redraws only the
 * matching part of the row at adapter position 0. New replies arrive over RxBus as CommentRequest
 * events for this comment; their JSON payload becomes a Reply2 that is appended.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.veltadex.api.client.v2.ApiClient
import com.veltadex.api.model.Post2
import com.veltadex.api.model.Reply2
import com.veltadex.api.client.v2.service.CommentService
import com.veltadex.fanta.common.util.GsonUtils
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.CommentRequest
import com.veltadex.fanta.feature.smallclass.view.adapter.AnnouncementCommentAdapter
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassAnnouncementReplyViewHolder
import java.lang.reflect.Type
import rx.Observable
import rx.schedulers.Schedulers

class ClassAnnouncementCommentDetailFragment : ClassCommentDetailBaseFragment<Post2, AnnouncementCommentAdapter>() {

    override val pageKey: String
        get() {
            return "article_comment"
        }

    override fun isEnabled(): String = pageKey

    override fun refererId(): String? {
            // Uses the post's target id, or "-1" while no post is loaded or it has none.
            return dataHelper?.item?.targetId ?: "-1"
        }

    override fun initData() {
        super.initData()
        // The subscription lives with the fragment's lifecycle, and the filter drops replies
        // posted to any other comment.
        addSubscription(
                bindLifecycle(RxBus.toObservable(CommentRequest::class.java))
                        .filter { t -> dataHelper?.item?.id == t.commentId }
                        .subscribe({ request ->
                            // 发表了回复，根据回复内容构建回复新加入到评论的二级评论内容成为二级评论
                            val reply: Reply2? = GsonUtils.fromJson(request.imageComment, Reply2::class.java)
                            // When parsing yields null, nothing is appended or redrawn.
                            if (reply != null) {
                                appendSecondaryComment(reply)
                            }
                        }, { IgnoreThrowableAction() }))
    }

    /**
     * Appends the reply and raises commentsCount by one, counting a null count as 0 (3 becomes 4,
     * null becomes 1), then redraws the reply area. With no post loaded, nothing changes but the
     * redraw is still requested.
     */
    private fun appendSecondaryComment(reply: Reply2) {
        val postDetail = dataHelper?.item
        postDetail?.replies?.add(reply)
        var commentsCount = postDetail?.commentsCount ?: 0
        postDetail?.commentsCount = ++commentsCount
        onCommentAction("secondary-comment")
    }

    override fun articleId(item: Post2): String? {
        return item?.targetId
    }

    override fun columnId(item: Post2): String? {
        return item?.columnId
    }

    override val dataType: Type get() {
        return Post2::class.java
    }

    /**
     * Returns true only when commentId is the loaded post's id; any other id leaves the post
     * unchanged.
     */
    override fun updateCommentState(commentId: String, sticky: Boolean, selected: Boolean): Boolean {
        val postDetail = dataHelper?.item
        if (postDetail?.id == commentId) {
            postDetail?.isSticky = sticky
            postDetail?.setIsSelected(selected)
            return true
        }
        return false
    }

    /**
     * Flips the like flag and moves the count by one, clamped at zero: a count of 0 with hasLiked
     * false stays 0 rather than -1. Returns the edited post, or null when the id does not match.
     */
    override fun setSupportState(commentId: String, hasLiked: Boolean): Post2? {
        val postDetail = dataHelper?.item
        if (postDetail?.id == commentId) {
            postDetail?.isLiked = hasLiked
            var likingsCount = postDetail?.likingsCount ?: 0
            likingsCount += (if (hasLiked) 1 else -1)
            if (likingsCount < 0) {
                likingsCount = 0
            }
            postDetail?.likingsCount = likingsCount
            return postDetail
        }
        return null
    }

    /**
     * Only the holder at position 0 is updated. If that row is not bound (for example scrolled
     * away), or is another holder type, nothing redraws. Unknown viewType strings do nothing.
     */
    override fun onCommentAction(viewType: String) {
        if (adapter != null) {
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(0)
                if (viewHolder is ClassAnnouncementReplyViewHolder) {
                    if ("support" == viewType) {
                        viewHolder.updateSupport()
                    } else if ("sticky-or-select" == viewType) {
                        viewHolder.updateStickyOrSelect()
                    } else if ("secondary-comment" == viewType) {
                        viewHolder.updateSecondaryComments()
                    }
                }
            }
        }
    }

    /**
     * Only the comment id is sent; the other query arguments are null. The request runs on the IO
     * scheduler.
     */
    override fun fetchCommentDetail(): Observable<Post2> {
        return ApiClient.getInstance().createService<CommentService>(CommentService::class.java)
                .listCommentReplies(null, commentId, null, null, null, null)
                .subscribeOn(Schedulers.io())
    }

    override fun createAdapter(): AnnouncementCommentAdapter {
        return createDetailAdapter()
    }

    protected fun createDetailAdapter(): AnnouncementCommentAdapter {
        // Throws if dataHelper is still null when the adapter is created.
        return AnnouncementCommentAdapter(pageId, dataHelper!!, tracker)
    }

    companion object {

        /**
         * Puts the comment id in the arguments under "comment-id".
         */
        @JvmStatic
        fun newInstance(commentId: String): ClassAnnouncementCommentDetailFragment {
            val bundle = Bundle()
            bundle.putString("comment-id", commentId)
            val fragment = ClassAnnouncementCommentDetailFragment()
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun fetchColumnDetail(commentId: String): ClassAnnouncementCommentDetailFragment {
            return newInstance(commentId)
        }
    }
}
