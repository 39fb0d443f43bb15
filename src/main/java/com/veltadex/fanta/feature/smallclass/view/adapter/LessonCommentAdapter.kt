/*
 * Shows the single lesson comment at the top of a comment detail screen. It takes the comment and
 * its column from the DetailState that the base adapter holds.
 */
package com.veltadex.fanta.feature.smallclass.view.adapter

import android.view.ViewGroup
import com.veltadex.api.model.Topic
import com.veltadex.fanta.R
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.view.util.LayoutInflaterUtils
import com.veltadex.fanta.feature.smallclass.comment.DetailState
import com.veltadex.fanta.feature.smallclass.view.viewholder.ClassLessonCommentViewHolder

/**
 * 课程评论
 * */
class LessonCommentAdapter(listType: Int,
                           dataHelper: DetailState<Topic>,
                           saAppViewScreenHelper: ReferrerTracker,
                           private val showDivider: Boolean)
    : ClassBaseCommentDetailAdapter<Topic>(listType, dataHelper, saAppViewScreenHelper) {

    override fun createReplyViewHolder(parent: ViewGroup): BaseRecyclerHolder {
        val layoutId = R.layout.item_class_comment_base
        val view = LayoutInflaterUtils.inflate(layoutId, parent, false)
        // The constructor's showDivider flag is passed as replyEnabled, and the listType given to
        // the base adapter is forwarded to the holder.
        return ClassLessonCommentViewHolder(view, listType, true,
                saAppViewScreenHelper, replyEnabled = showDivider)
    }

    /**
     * Position is ignored: every bind shows dataHelper.item, which must be loaded by then or !!
     * throws.
     */
    override fun bindReplyViewHolder(holder: BaseRecyclerHolder, position: Int) {
        (holder as ClassLessonCommentViewHolder).bindComment(dataHelper.columnDetail,
                dataHelper.item!!, false)

    }
}
