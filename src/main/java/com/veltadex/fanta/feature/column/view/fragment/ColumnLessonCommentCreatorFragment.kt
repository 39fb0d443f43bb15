/*
 * Lesson reply screen: sends the text and an optional parent id as a ReplyBody through
 * LessonApi.createLessonReply on the io scheduler. A successful reply to a comment whose response
 * has a non-empty topReplyId posts a full ColumnDetail built from the returned Reply. Otherwise a
 * TextEvent for the lesson is posted. The title and hint switch on whether a non-empty parent id
 * exists, and the limit is 1500.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv1.Fantasubv1NetManager
import com.veltadex.client.api.LessonApi
import com.veltadex.a.o.model.ReplyBody
import com.veltadex.a.o.model.Reply
import com.veltadex.fanta.feature.column.model.event.ColumnDetail
import com.veltadex.fanta.feature.column.model.event.TextEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnLessonCommentCreatorFragment : ColumnBaseCommentCreatorFragment<Reply, Any>() {

    override fun onCategoryChanged(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "回复课程评论" else "回复课程"
    }

    override fun bindHomeClick(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "请填写回复内容" else "请填写评论内容"
    }

    public override fun requestSend(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): Observable<Reply> {
        return Fantasubv1NetManager.getInstance().create(LessonApi::class.java)
                .createLessonReply(null, targetId, initButtons())
                .subscribeOn(Schedulers.io())
    }

    private fun initButtons(): ReplyBody? {
        val replyBody = ReplyBody()
        // parentId stays unset for a null or empty parent id, so the reply goes to the lesson
        // itself.
        if (parentCommentId?.isNotEmpty() == true) {
            replyBody.parentId = parentCommentId
        }
        replyBody.content = inputText
        return replyBody
    }

    /**
     * An empty parent id, a null result, or a null or empty topReplyId all fall through to the
     * TextEvent.
     */
    override fun onSubmitSuccess(result: Reply?) {
        val parentCommentId = parentCommentId
        if (parentCommentId != null && parentCommentId.isNotEmpty()) {
            val topReplyId = result?.topReplyId
            if (result != null && topReplyId != null && topReplyId.isNotEmpty()) {
                // Nullable flags and counts get defaults before building the event: liked and
                // presenterLiking become false and a null likingsCount becomes 0. For example, a
                // reply returned without likingsCount is posted with 0.
                RxBus.post(ColumnDetail(targetId, topReplyId, result.account, result.liked ?: false, result.presenterLiking ?: false, result.formatDateCreated,
                        result.content, result.likingsCount ?: 0, result.receiver, result.dateCreated, result.getId()))
                return
            }
        }
        RxBus.post(TextEvent(targetId))
    }

    override fun getMaxWordCount(): Int {
        return 1500
    }

    companion object Factory {
        fun newInstance(
                targetId: String,
                parentCommentId: String?,
                originalCommentNickname: String?,
                originalTextContent: String?
        ): ColumnLessonCommentCreatorFragment {
            val args = Bundle()
            args.putString("arg_target_id", targetId)
            args.putString("arg_parent_comment_id", parentCommentId)
            args.putString("arg_original_comment_nickname", originalCommentNickname)
            args.putString("arg_original_comment_text_content", originalTextContent)

            val fragment = ColumnLessonCommentCreatorFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
