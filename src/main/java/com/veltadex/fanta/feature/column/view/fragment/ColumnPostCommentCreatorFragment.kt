/*
 * Post reply screen with an optional forward. The reply body goes to PostReplyApi.createPostReply,
 * while getSendObservableAdvice builds a separate forward request from the same input text through
 * PostApi.forwardPost; both run on the io scheduler. The forward authority flag travels from
 * newInstance through the Bundle into forwardAuthorityAvailable during onRestoreState, and it
 * gates isRepeatEnabled. On success, a reply to a comment with a non-empty topReplyId posts a
 * ColumnDetail, and otherwise a TextEvent for the post. ActivityRecord, the second type parameter,
 * is the forward call's result type.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.PostApi
import com.veltadex.client.api.PostReplyApi
import com.veltadex.a.o.model.ActivityRecord
import com.veltadex.a.o.model.CommentDetail
import com.veltadex.a.o.model.DescriptionBody
import com.veltadex.a.o.model.ReplyBody
import com.veltadex.fanta.feature.column.model.event.ColumnDetail
import com.veltadex.fanta.feature.column.model.event.TextEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnPostCommentCreatorFragment : ColumnBaseCommentCreatorFragment<CommentDetail, ActivityRecord>() {

    /**
     * Set in onRestoreState; until then it is null, and isRepeatEnabled returns false.
     */
    private var forwardAuthorityAvailable: Boolean? = null

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // arguments!! throws a NullPointerException when the fragment has no arguments, which
        // newInstance avoids by always setting them. A missing key reads as false.
        forwardAuthorityAvailable = arguments!!.getBoolean("arg_is_forward_authority_available")
    }

    override fun onCategoryChanged(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "回复" else "回复帖子"
    }

    override fun bindHomeClick(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "请填写回复内容" else "请填写回帖内容"
    }

    override fun isRepeatEnabled(): Boolean {
        return forwardAuthorityAvailable == true
    }

    /**
     * Sends only the reply; the forward is a separate request built by getSendObservableAdvice.
     */
    public override fun requestSend(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): Observable<CommentDetail> {
        return Fantasubv1NetManager.getInstance().create(PostReplyApi::class.java)
                .createPostReply(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    private fun initButtons(): ReplyBody? {
        val replyBody = ReplyBody()
        // A null or empty parent id leaves parentId unset, making this a reply to the post itself.
        if (parentCommentId?.isNotEmpty() == true) {
            replyBody.parentId = parentCommentId
        }
        replyBody.content = inputText
        return replyBody
    }

    /**
     * An empty parent id, a null result, or a null or empty topReplyId falls through to TextEvent;
     * otherwise a ColumnDetail with the reply's account, content, receiver and id is posted.
     */
    override fun onSubmitSuccess(result: CommentDetail?) {
        val parentCommentId = parentCommentId
        if (parentCommentId != null && parentCommentId.isNotEmpty()) {
            val topReplyId = result?.topReplyId
            if (result != null && topReplyId != null && topReplyId.isNotEmpty()) {
                RxBus.post(ColumnDetail(targetId, topReplyId, result.account, result.content, result.receiver, result.getId()))
                return
            }
        }
        RxBus.post(TextEvent(targetId))
    }

    /**
     * Wraps inputText in a DescriptionBody, so the forward reuses the reply text as its
     * description and carries no parent id.
     */
    override fun getSendObservableAdvice(): Observable<ActivityRecord> {
        val descriptionBody = DescriptionBody()
        descriptionBody.description = inputText
        return Fantasubv1NetManager.getInstance().create(PostApi::class.java)
                .forwardPost(null, targetId, descriptionBody)
                .subscribeOn(Schedulers.io())
    }

    /**
     * The 2000-word limit is the highest among these creators, while articles, lessons and
     * exercises use 1500 and answers 500.
     */
    override fun getMaxWordCount(): Int {
        return 2000
    }

    companion object Factory {
        fun newInstance(
                targetId: String,
                parentCommentId: String?,
                originalCommentNickname: String?,
                originalTextContent: String?,
                isForwardAuthorityAvailable: Boolean?
        ): ColumnPostCommentCreatorFragment {
            val args = Bundle()
            args.putString("arg_target_id", targetId)
            args.putString("arg_parent_comment_id", parentCommentId)
            args.putString("arg_original_comment_nickname", originalCommentNickname)
            args.putString("arg_original_comment_text_content", originalTextContent)
            // A null flag is stored as false; this key must match the one read in onRestoreState.
            args.putBoolean("arg_is_forward_authority_available", isForwardAuthorityAvailable == true)
            val fragment = ColumnPostCommentCreatorFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
