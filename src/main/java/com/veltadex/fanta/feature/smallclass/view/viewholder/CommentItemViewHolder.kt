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
     * comment and item are assigned before super.bind() because the getters below read them.
     */
    fun bind(comment: Topic, commentLite: Reply2, isPlaying: Boolean) {
        this.comment = comment
        item = commentLite
        setPlaying(isPlaying)
        super.bind()
    }

    override fun getVoiceUrl(): String? {
        // The URL comes from the topic's targetId, not from the reply.
        return comment?.targetId
    }

    override fun getAuthor(): Account? {
        return item?.account
    }

    override fun getVoice(): VoiceSummary? {
        // This row never carries its own voice summary.
        return null
    }

    override fun getReplyAuthor(): Account? {
        return item?.receiver
    }

    override fun getContent(): String? {
        return item?.content
    }

    override fun getVoiceId(): String? {
        return item?.id
    }

    /**
     * The position, "lesson_comment" source, topic targetId, topic id and reply are bundled for
     * playback.
     */
    override fun getVoiceSource(): ClassCommentItem<Reply2> {
        return ClassCommentItem(
                getListPosition(),
                "lesson_comment",
                getVoiceUrl(),
                comment?.id,
                item,
                false)
    }

}
