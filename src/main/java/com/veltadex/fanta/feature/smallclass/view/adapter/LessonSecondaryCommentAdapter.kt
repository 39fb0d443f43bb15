/*
 * Lists the replies under one lesson Topic. The base adapter reads the replies, the reply count
 * and the id from that Topic. This class inflates the text-and-voice reply layout into a
 * CommentItemViewHolder and binds each Reply2 together with its parent Topic.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.view.ViewGroup
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.Topic
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.CommentItemViewHolder

/**
 * 课程评论下的回复
 * */
class LessonSecondaryCommentAdapter(
        sourceType: Int,
        private val comment: Topic,
        showDivider: Boolean,
        saAppViewScreenHelper: ReferrerTracker,
        titles: List<String>?,
        folded: Boolean
) : ClassSecondaryCommentBaseAdapter<Reply2>(sourceType, showDivider,
        saAppViewScreenHelper, titles, folded) {

    override fun getDataList() = comment.replies

    /**
     * Uses the Topic's commentsCount as the reply total, which can differ from the number of
     * replies already loaded.
     */
    override fun getReplyCount() = comment.commentsCount

    override fun getCommentTitle() = comment.id

    override fun createCommentViewHolder(parent: ViewGroup): BaseRecyclerHolder {
        val layoutView = LayoutInflaterUtils.inflate(
                R.layout.item_class_secondary_comment_text_and_voice,
                parent, false)

        return CommentItemViewHolder(layoutView, sourceType, saAppViewScreenHelper)
    }

    /**
     * The item at position is cast to AdapterItem<Reply2> and its data is unwrapped with !!, so a
     * null entry throws.
     */
    override fun bindCommentViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as CommentItemViewHolder).bind(comment,
                (items[position] as ClassSecondaryCommentBaseAdapter.AdapterItem<Reply2>).getData()!!,
                position == items.size)
    }

    override fun getPageName() = "lesson-comment"
}
