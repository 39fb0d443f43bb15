/*
 * Article comment screen: sends the text and an optional parent id through
 * ArticleApi.createArticleComment on the io scheduler. After a successful reply to a comment, if
 * the response carries a non-empty topReplyId, it posts a ColumnDetail describing the new reply.
 * In every other case it posts a TextEvent for the article. The title and hint switch on whether a
 * non-empty parent comment id was passed, and the word limit is 1500.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.ArticleApi
import com.veltadex.a.o.model.ArticleReply
import com.veltadex.a.o.model.ReplyRequest
import com.veltadex.fanta.feature.column.model.event.ColumnDetail
import com.veltadex.fanta.feature.column.model.event.TextEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnArticleCommentCreatorFragment : ColumnBaseCommentCreatorFragment<ArticleReply, Any>() {

    override fun onCategoryChanged(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "回复文章评论" else "发表评论"
    }

    override fun bindHomeClick(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "请填写回复内容" else "请填写评论内容"
    }

    public override fun requestSend(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): Observable<ArticleReply> {
        return Fantasubv1NetManager.getInstance().create(ArticleApi::class.java)
                .createArticleComment(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    private fun initButtons(): ReplyRequest? {
        val replyRequest = ReplyRequest()
        // A null or empty parent id leaves parentId unset, so the comment is sent as top-level.
        if (parentCommentId?.isNotEmpty() == true) {
            replyRequest.parentId = parentCommentId
        }
        replyRequest.content = inputText
        return replyRequest
    }

    /**
     * The event is chosen from two conditions. With a parent id and a non-empty topReplyId it
     * posts ColumnDetail. An empty parent id, a null result, or a null or empty topReplyId falls
     * through to TextEvent.
     */
    override fun onSubmitSuccess(result: ArticleReply?) {
        val parentCommentId = parentCommentId
        if (parentCommentId != null && parentCommentId.isNotEmpty()) {
            val topReplyId = result?.topReplyId
            if (result != null && topReplyId != null && topReplyId.isNotEmpty()) {
                // Carries the article id, the thread's top reply id, and the new reply's account,
                // content, receiver and own id; the return skips the TextEvent.
                RxBus.post(ColumnDetail(targetId, topReplyId, result.account, result.content, result.receiver, result.getId()))
                return
            }
        }
        RxBus.post(TextEvent(targetId))
    }

    override fun getMaxWordCount(): Int {
        return 1500
    }

    companion object Factory {
        /**
         * Stores the original text under its own key, in addition to the target, parent and
         * nickname keys.
         */
        fun newInstance(targetId: String, parentCommentId: String?, originalCommentNickname: String?, originalTextContent: String?)
                : ColumnArticleCommentCreatorFragment {
            val args = Bundle()
            args.putString("arg_target_id", targetId)
            args.putString("arg_parent_comment_id", parentCommentId)
            args.putString("arg_original_comment_nickname", originalCommentNickname)
            args.putString("arg_original_comment_text_content", originalTextContent)
            val fragment = ColumnArticleCommentCreatorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
