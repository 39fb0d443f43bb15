/*
 * Adapts one reply under a lesson topic to the shared class message row. bind stores the parent
 * topic and the reply, sets the playing flag and then calls the base bind. The overridden
 * properties below read back from those stored values.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.Topic
import com.veltadex.api.model.VoiceSummary
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentItem

class CommentItemViewHolder(itemView: View,
                            position: Int,
                            saAppViewScreenHelper: ReferrerTracker) : ClassMessageViewHolder<Reply2>(itemView, position, saAppViewScreenHelper) {

    private var comment: Topic? = null

    /**
     * comment, item and playing are assigned before super.bind(), so every property below reflects
     * this reply from that point on, even when a recycled holder last showed another reply.
     */
    fun bind(comment: Topic, commentLite: Reply2, isPlaying: Boolean) {
        this.comment = comment
        item = commentLite
        playing = isPlaying
        super.bind()
    }

    override val voiceUrl: String? get() {
        return comment?.targetId
    }

    override val author: Account? get() {
        return item?.account
    }

    /**
     * A reply row has no voice summary, so this always yields null.
     */
    override val voice: VoiceSummary? get() {
        return null
    }

    override val replyAuthor: Account? get() {
        return item?.receiver
    }

    override val content: String? get() {
        return item?.content
    }

    override val voiceId: String? get() {
        return item?.id
    }

    /**
     * Builds a new ClassCommentItem on every read. It uses the current itemPosition, the topic's
     * targetId as the voice URL, the topic id and the reply, all tagged with the "lesson_comment"
     * source and a false flag.
     */
    override val voiceSource: ClassCommentItem<Reply2> get() {
        return ClassCommentItem(
                itemPosition,
                "lesson_comment",
                voiceUrl,
                comment?.id,
                item,
                false)
    }

}
