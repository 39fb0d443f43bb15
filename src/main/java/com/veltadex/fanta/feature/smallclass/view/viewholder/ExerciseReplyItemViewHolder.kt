/*
 * Binds one reply shown under an exercise comment by feeding ClassMessageViewHolder the values it
 * reads. Author, receiver, content, voice and ids come from the Reply kept in item. The voice URL
 * and the owner check come from the parent ExerciseComment. bindReply must store both objects and
 * the playing flag before it calls super.bind(), because the base class reads these overrides
 * while binding.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.model.Reply
import com.veltadex.api.model.VoiceSummary
import com.veltadex.fanta.feature.common.controller.account.AccountHelper
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentItem

class ExerciseReplyItemViewHolder(itemView: View, textSize: Int, saAppViewScreenHelper: ReferrerTracker) : ClassMessageViewHolder<Reply>(itemView, textSize, saAppViewScreenHelper) {

    private var exerciseReply: ExerciseComment? = null

    override val voiceUrl: String? get() {
        return exerciseReply?.targetId
    }

    override val author: Account? get() {
        return item?.account
    }

    override val replyAuthor: Account? get() {
        return item?.receiver
    }

    override val content: String? get() {
        return item?.content
    }

    /**
     * A new item is built on each read. It carries the position, the "exercise_reply" tag, the
     * parent comment id and the reply. Its last flag is true when the current user id equals the
     * parent comment's accountId.
     */
    override val voiceSource: ClassCommentItem<Reply> get() {
        return ClassCommentItem(position, "exercise_reply", voiceUrl, exerciseReply?.id, item,
                AccountHelper.getInstance().userId == exerciseReply?.accountId)
    }

    override val voiceId: String? get() {
        return item?.id
    }

    override val voice: VoiceSummary? get() {
        return item?.voice
    }

    override
    /**
     * Rebinds the bubble from the reply itself, so it shows the reply's speech info again after
     * playback ends.
     */
    fun onVoiceStopped() {
        voiceBubble?.bindSpeechInfo(item)
    }

    fun bindReply(exerciseReply: ExerciseComment, replyBase: Reply, isPlaying: Boolean) {
        this.exerciseReply = exerciseReply
        item = replyBase
        playing = isPlaying
        super.bind()
    }

}
