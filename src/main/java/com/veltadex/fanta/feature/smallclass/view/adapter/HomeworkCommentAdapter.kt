/*
 * Supplies the homework-comment version of the secondary comment list. The base adapter pulls the
 * replies, the reply count and the title through the getters below. It then asks this class to
 * inflate and bind one ExerciseReplyItemViewHolder per reply, and each reply is bound together
 * with its parent ExerciseComment.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.view.ViewGroup
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.model.Reply
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.view.viewholder.ExerciseReplyItemViewHolder

/**
 * 作业评论
 * */
class HomeworkCommentAdapter(
        sourceType: Int,
        private val exerciseReply: ExerciseComment,
        showDivider: Boolean,
        saAppViewScreenHelper: ReferrerTracker,
        titles: List<String>?,
        folded: Boolean
) : ClassSecondaryCommentBaseAdapter<Reply>(
        sourceType, showDivider, saAppViewScreenHelper, titles, folded) {

    override fun getDataList() = exerciseReply.replies

    /**
     * The reply total comes from the comment's own counter, not from the size of the loaded
     * replies list.
     */
    override fun getReplyCount() = exerciseReply.commentsCount

    override fun getCommentTitle() = exerciseReply.id

    override fun createCommentViewHolder(parent: ViewGroup): BaseRecyclerHolder {
        val layoutView = LayoutInflaterUtils.inflate(
                R.layout.item_class_secondary_comment_text_and_voice,
                parent, false)
        return ExerciseReplyItemViewHolder(layoutView, sourceType, saAppViewScreenHelper)
    }

    /**
     * Each item is cast to AdapterItem<Reply> and unwrapped with !!, so an item with no data
     * throws here.
     */
    override fun bindCommentViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as ExerciseReplyItemViewHolder).bindReply(exerciseReply,
                (items[position] as ClassSecondaryCommentBaseAdapter.AdapterItem<Reply>).getData()!!,
                position == items.size)
    }

    override fun getPageName() = "homework-comment"
}
