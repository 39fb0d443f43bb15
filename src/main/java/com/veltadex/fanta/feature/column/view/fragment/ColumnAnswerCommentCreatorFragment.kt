/*
 * Answer comment screen: builds a CommentRequest from the typed text and an optional parent id,
 * sends it through AnswerApi on the io scheduler, and posts an AnswerIdEvent for the answer on
 * success. The title and hint switch between reply and fresh-comment wording depending on whether
 * a non-empty parent comment id was passed in. The 500-word limit also appears inside the hint
 * text.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.AnswerApi
import com.veltadex.a.o.model.CommentRequest
import com.veltadex.a.o.model.ParentReply
import com.veltadex.fanta.feature.column.model.event.AnswerIdEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnAnswerCommentCreatorFragment : ColumnBaseCommentCreatorFragment<ParentReply, Any>() {

    /**
     * A reply title is shown only for a non-empty parent id; a null or empty id both give the
     * plain comment title.
     */
    override fun onCategoryChanged(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "回复评论" else "评论"
    }

    /**
     * The reply hint embeds originalNickname and the limit from getMaxWordCount, so a limit of 500
     * yields a range of 1-500 after the nickname.
     */
    override fun bindHomeClick(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty())
            "回复" + originalNickname + "(1-" + getMaxWordCount() + "字)"
        else
            "请填写评论内容（1-" + getMaxWordCount() + "字）"
    }

    /**
     * mediaId, duration and imageList are ignored here, so only text and an optional parent id are
     * sent. subscribeOn moves the network call onto the io scheduler.
     */
    public override fun requestSend(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): Observable<ParentReply> {
        return Fantasubv1NetManager.getInstance().create(AnswerApi::class.java)
                .createAnswerComment(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    private fun initButtons(): CommentRequest? {
        val commentRequest = CommentRequest()
        // parentId is left unset for a null or empty parent id, which sends the request as a
        // top-level comment.
        if (parentCommentId?.isNotEmpty() == true) {
            commentRequest.parentId = parentCommentId
        }
        commentRequest.content = inputText
        return commentRequest
    }

    override fun onSubmitSuccess(result: ParentReply?) {
        RxBus.post(AnswerIdEvent(targetId))
    }

    override fun getMaxWordCount(): Int {
        return 500
    }

    override fun shouldShowOriginal(): Boolean {
        return false
    }

    companion object Factory {
        fun newInstance(
                targetId: String,
                parentCommentId: String?,
                originalCommentNickname: String?
        ): ColumnAnswerCommentCreatorFragment {
            // Every value is written with putString, so a null parent id or nickname is stored as
            // a null entry rather than omitted.
            val args = Bundle()
            args.putString("arg_target_id", targetId)
            args.putString("arg_parent_comment_id", parentCommentId)
            args.putString("arg_original_comment_nickname", originalCommentNickname)
            val fragment = ColumnAnswerCommentCreatorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
