/*
 * Exercise reply screen: builds a ReplyDraft with text, parent id, an optional voice clip and
 * optional images, and sends it through ExerciseReplyService on the io scheduler. The voice flag
 * from newInstance is stored as a Bundle boolean, then read back in onRestoreState into
 * voiceMediaAvailable, which isVoiceEnabled reports. hasVoice is true only when there is no parent
 * comment id. On success, a reply to a comment with a non-empty topReplyId posts an
 * ExerciseReplyEvent, and anything else posts a TextEvent.
 */
package com.veltadex.fanta.feature.column.view.fragment

import android.os.Bundle
import com.veltadex.api.fantasubv2.Fantasubv2NetManager
import com.veltadex.api.network.service.ExerciseReplyService
import com.veltadex.api.network.model.ReplyDraft
import com.veltadex.api.network.model.ThreadComment
import com.veltadex.api.network.model.VoiceInfo
import com.veltadex.fanta.feature.column.model.event.ExerciseReplyEvent
import com.veltadex.fanta.feature.column.model.event.TextEvent
import com.veltadex.fanta.feature.common.bus.RxBus
import rx.Observable
import rx.schedulers.Schedulers

class ColumnExerciseCommentCreatorFragment : ColumnBaseCommentCreatorFragment<ThreadComment, Any>() {

    /**
     * Null until onRestoreState runs; isVoiceEnabled treats null the same as false.
     */
    private var voiceMediaAvailable: Boolean? = null

    override fun onRestoreState(savedInstanceState: Bundle?) {
        super.onRestoreState(savedInstanceState)
        // getBoolean returns false when the key is absent, so a missing flag reads as false; null
        // is kept only when there are no arguments at all.
        voiceMediaAvailable = if (arguments != null) arguments?.getBoolean("args_is_voice_media_available") else null
    }

    override fun onCategoryChanged(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "回复习题评论" else "回复习题"
    }

    override fun bindHomeClick(): String {
        val parentCommentId = parentCommentId
        return if (parentCommentId != null && parentCommentId.isNotEmpty()) "请填写回复内容" else "请填写评论内容"
    }

    override fun isVoiceEnabled(): Boolean {
        return voiceMediaAvailable == true
    }

    /**
     * True for top-level replies (null or empty parent id) and false for replies to an existing
     * comment.
     */
    override fun hasVoice(): Boolean {
        val parentCommentId = parentCommentId
        return parentCommentId == null || parentCommentId.isEmpty()
    }

    /**
     * Unlike the other creators, this one uses the v2 network manager and forwards mediaId,
     * duration and imageList into the request body.
     */
    public override fun requestSend(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): Observable<ThreadComment> {
        return Fantasubv2NetManager.getInstance().create(ExerciseReplyService::class.java)
                .createExerciseReply(null, targetId, buildRequest(mediaId, duration, imageList))
                .subscribeOn(Schedulers.io())
    }

    private fun buildRequest(mediaId: String?, duration: Int?, imageList: ArrayList<String>?): ReplyDraft? {
        val replyDraft = ReplyDraft()
        // Unlike the other creators, parentId is set here even when it is null or empty.
        replyDraft.setParentId(parentCommentId)
        replyDraft.setContent(inputText)
        // A voice clip is attached only for a non-empty mediaId; duration is passed through as
        // given and may be null.
        if (mediaId != null && mediaId.isNotEmpty()) {
            val voiceInfo = VoiceInfo()
            voiceInfo.setSource("qiniu")
            voiceInfo.setMediaId(mediaId)
            voiceInfo.setDuration(duration)
            replyDraft.setVoice(voiceInfo)
        }
        // A null or empty image list leaves images unset rather than sending an empty list.
        if (imageList != null && imageList.isNotEmpty()) {
            replyDraft.setImages(imageList)
        }
        return replyDraft
    }

    /**
     * Unlike the article and lesson creators, this posts only the exercise id and topReplyId, not
     * the reply's details; a null result falls through to TextEvent.
     */
    override fun onSubmitSuccess(result: ThreadComment?) {
        val parentCommentId = parentCommentId
        if (parentCommentId != null && parentCommentId.isNotEmpty()) {
            val topReplyId = result?.topReplyId
            if (topReplyId != null && topReplyId.isNotEmpty()) {
                RxBus.post(ExerciseReplyEvent(targetId, topReplyId))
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
                originalTextContent: String?,
                isVoiceMediaAvailable: Boolean?
        ): ColumnExerciseCommentCreatorFragment {

            val args = Bundle()
            args.putString("arg_target_id", targetId)
            args.putString("arg_parent_comment_id", parentCommentId)
            args.putString("arg_original_comment_nickname", originalCommentNickname)
            args.putString("arg_original_comment_text_content", originalTextContent)
            // A null flag is stored as false, and this key must match the one read in
            // onRestoreState, including its args_ prefix.
            args.putBoolean("args_is_voice_media_available", isVoiceMediaAvailable == true)

            val fragment = ColumnExerciseCommentCreatorFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
