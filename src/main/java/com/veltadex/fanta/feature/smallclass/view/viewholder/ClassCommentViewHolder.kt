/*
 * Supplies reply-specific values to ClassMessageViewHolder. The author, receiver, content and
 * voice id come from the reply, while the voice URL and owner id come from the post that owns it.
 * bind stores the post, reply and playing flag before calling super.bind(), so the shared binding
 * runs with the current values. voice is always null.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.view.View
import com.veltadex.api.model.Account
import com.veltadex.api.model.Post2
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.VoiceSummary
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentItem

class ClassCommentViewHolder(itemView: View, position: Int, saAppViewScreenHelper: ReferrerTracker) : ClassMessageViewHolder<Reply2>(itemView, position, saAppViewScreenHelper) {
    /**
     * May be null, in which case voiceUrl and the owner id in voiceSource are both null.
     */
    private var owner: Post2? = null

    override val voiceUrl: String?
        get() = if (owner == null) null else owner!!.getVoiceUrl()

    override val author: Account?
        get() = if (item == null) null else item!!.getAccount()

    override val voiceId: String?
        get() = if (item == null) null else item!!.getId()

    override val voice: VoiceSummary?
        get() = null

    override val replyAuthor: Account?
        get() = if (item == null) null else item!!.getReceiver()

    override val content: String?
        get() = if (item == null) null else item!!.getContent()

    /**
     * Built anew on each read from the current position, the "article_comment" tag, the owner's
     * voice URL and id, and the reply.
     */
    override val voiceSource: ClassCommentItem<Reply2>
        get() = ClassCommentItem(position, "article_comment", voiceUrl, if (owner == null) null else owner!!.getId(), item)

    fun bind(post: Post2?, commentLite: Reply2, playing: Boolean) {
        owner = post
        item = commentLite
        this.playing = playing
        // Called last, after owner, item and playing are all assigned.
        super.bind()
    }
}
